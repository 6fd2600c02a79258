/*
 * Takes a photo with the device camera and shows its thumbnail framed by cover texts, set in a
 * bundled font. onCreate sets up the views and then launches the camera on a fresh start, or
 * restores the saved bitmap when the screen is recreated. It then reads the premium flag, and for
 * premium users it picks a random overlay image. The camera result arrives in onActivityResult,
 * which shows the bitmap and calls ad() for users who are not premium. onSaveInstanceState keeps
 * the bitmap across recreation.
 */
package com.telviria.personal.voice.judge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class ActivityPhoto extends Activity {
	
	private ImageView imageView1;
	private TextView textcover;
	private TextView textside1;
	private TextView textside2;
	
	/**
	 * The thumbnail now on screen. handleSmallCameraPhoto writes it, or it is restored from the
	 * "photo" state key; it stays null until either happens.
	 */
	private Bitmap mImageBitmap;
	
    public static final String PREFS_NAME = "MyPrefsFile";
    
	/**
	 * Copied from the "adfree3" preference by checkP. When true, it enables the random overlay and
	 * skips ad() after a photo.
	 */
	private boolean premium = false;
	
	private InterstitialAd interstitial;
	private static final String MY_INTERSTITIAL_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       	//no title bar
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_photo);
        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/AHRONBD.TTF");
        //The views from the xml
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        textcover = (TextView) findViewById(R.id.textcover);
        textside1 = (TextView) findViewById(R.id.textside1);
        textside2 = (TextView) findViewById(R.id.textside2);
        textcover.setTypeface(tf);
        textside1.setTypeface(tf);
        textside2.setTypeface(tf);
        SetTexts();
        // checkP runs here too, before any camera result can be delivered, so onActivityResult
        // always sees the stored premium flag. A recreated screen opens no second camera and
        // keeps the photo it showed.
        if (savedInstanceState == null) {
            MakePhoto();
        } else {
            mImageBitmap = savedInstanceState.getParcelable("photo");
            imageView1.setImageBitmap(mImageBitmap);
        }
        checkP();
        if(premium){
            randomMag();
        }
    }

    
    private void randomMag(){
        // nextInt(3) yields 0 to 2, one index per entry; for example, 2 selects mag4. Adding an
        // image means raising the bound to match the array length.
        int[] imageIdArray = {R.drawable.mag1, R.drawable.mag3, R.drawable.mag4};
        Random rgenerator = new Random();
        int rand = rgenerator.nextInt(3); //0,1,2
        final int ImageResource = imageIdArray[rand]; //select from the above array    
        ImageView img = (ImageView) findViewById(R.id.imageViewmag);
        img.setImageResource(ImageResource);
    }
    
    private void checkP(){
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
       	// A key that was never written reads as false.
       	premium = settings.getBoolean("adfree3", false);
    }
    
    private void SetTexts(){
    	// Draws 0 to 2, but only 0 has a branch below, so draws of 1 and 2 leave whatever texts
    	// the layout already holds.
    	int a = new Random().nextInt(3);
    	
    	switch(a){
    	
    	case 0:{
    		textcover.setText(R.string.magcover);
    		textside1.setText(R.string.magtext1);
    		textside2.setText(R.string.magtext2);
    		break;
    	}
    	
    	}
    	
    }
    
    private void MakePhoto(){
        Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 0 is not checked on return, so any OK result is treated as this capture.
        startActivityForResult(takePictureIntent, 0);
    }

     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
 
        // A cancelled capture changes nothing, so a restored photo stays on screen.
        if(resultCode == RESULT_OK){
             handleSmallCameraPhoto(data);
             if(!premium){
            	 ad();
             }
         }
     }
     
     private void ad(){
     }
 
     private void handleSmallCameraPhoto(Intent intent) {
         Bundle extras = intent.getExtras();
         // With no output location given, the capture intent returns only a small thumbnail under
         // the "data" extra.
         mImageBitmap = (Bitmap) extras.get("data");
         imageView1.setImageBitmap(mImageBitmap);
     }

     @Override
     protected void onSaveInstanceState(Bundle outState) {
         super.onSaveInstanceState(outState);
         // Stores null if no capture has finished yet; onCreate then restores null and shows no
         // image.
         outState.putParcelable("photo", mImageBitmap);
     }

     @Override
 	public void onStart() {
 		super.onStart();
 	}
     @Override
 	public void onPause() {
 		super.onPause();
     }
     @Override
	   public void onStop() {
	    super.onStop();
	   }


}
