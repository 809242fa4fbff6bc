/*
 * Hosts a Cocos2d-x game in an activity and lays Google Mobile Ads banners and an interstitial
 * over it, with static helpers for showing or hiding ads, opening a link and sharing an asset
 * image. onCreate builds both banners and the interstitial and stores the activity in the static
 * fields context and me, so every static helper depends on onCreate having run first. The
 * interstitial is requested at most once per cycle: itInterCnt gates the load, and hideAdView or a
 * system-dialog-close broadcast sets it back to zero. The share path writes the image to a fixed
 * public file that the send intent then points at.
 */
package com.syretro.GalaxyWordTOEIC;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GalaxyWordTOEIC extends Cocos2dxActivity {
	private final int lp = FrameLayout.LayoutParams.WRAP_CONTENT;//-2
	private static final String LOG_TAG = "interstitial";
	static {
        System.loadLibrary("cocos2dcpp");
    }

	private static Context context = null;
	private static Cocos2dxActivity me = null;
	private static AdView adViewHeader, adViewFooter;
	static InterstitialAd interstitial;
	/**
	 * itInterCnt is 0 when a new interstitial load may start and 1 once a load has been requested;
	 * it is static and shared by the UI-thread runnables and the receiver.
	 */
	static int itInterCnt;
	private HomeButtonReceive m_HomeButtonReceive;
	
	/**
	 * Each return to the foreground tries an interstitial, but a new ad is only requested if
	 * itInterCnt was reset since the last request.
	 */
	protected void onRestart() {
		super.onRestart();
		Log.d(LOG_TAG, "onRestart");
		showInterstitial();
	}
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	
    	// HOMEボタンによるアクティビティの除外
		m_HomeButtonReceive = new HomeButtonReceive();
		// ACTION_CLOSE_SYSTEM_DIALOGS is broadcast among other cases when the home button is
		// pressed; the receiver then re-arms the interstitial for the next onRestart.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(m_HomeButtonReceive, iFilter);

    	// Create an ad.
    	adViewHeader = new AdView(this);
    	adViewHeader.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
    	adViewHeader.setAdSize(AdSize.BANNER);
    	// コードで生成した AdView を、レイアウトに追加します。

    	final FrameLayout.LayoutParams adParamsHeader = new FrameLayout.LayoutParams(
    	FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    	// The two banners share the frame, one anchored top-centre and the other bottom-centre,
    	// over the game view the base class adds.
    	adParamsHeader.gravity = (Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    	addContentView(adViewHeader, adParamsHeader);

    	// Initiate a generic request to load it with an ad.
    	AdRequest adRequestHeader = new AdRequest.Builder().build();
    	adViewHeader.loadAd(adRequestHeader);
    	
    	adViewFooter = new AdView(this);
    	adViewFooter.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
    	adViewFooter.setAdSize(AdSize.BANNER);
    	FrameLayout.LayoutParams adParamsFooter = new FrameLayout.LayoutParams(
    			FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    	adParamsFooter.gravity = (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    	addContentView(adViewFooter, adParamsFooter);
    	AdRequest adRequestFooter = new AdRequest.Builder().build();
    	adViewFooter.loadAd(adRequestFooter);
    	// context and me both hold this activity; they are static so the static helpers, which
    	// take no activity argument, can reach it.
    	context = this;
    	
    	interstitial = new InterstitialAd(this);//インスタンス生成
	      //広告ユニットIDを登録 (AdMobから取得）
	      interstitial.setAdUnitId("ca-app-pub-0000000000000000/3333333333");

    	me = this;
    }
    protected void onDestroy() {
    	// Unregistering pairs with the registration in onCreate so the receiver does not outlive
    	// the activity.
    	unregisterReceiver(m_HomeButtonReceive);
    	super.onDestroy();
    }

    public static void hideAdView() {
       me.runOnUiThread(new Runnable() {
          @Override
          public void run() {
             // Hide the Ad
             if (adViewHeader != null) {
            	 adViewHeader.setVisibility(View.INVISIBLE);
            	 // Hiding the banners also re-arms the interstitial, but only when the header
            	 // banner exists.
            	 itInterCnt = 0;
             }
             if (adViewFooter != null) adViewFooter.setVisibility(View.INVISIBLE);
          }
       });
     }
    
    public static void showAdView() {
       me.runOnUiThread(new Runnable() {
          @Override
          public void run() {
             // Show the Ad
             if (adViewHeader != null) adViewHeader.setVisibility(View.VISIBLE);
             if (adViewFooter != null) adViewFooter.setVisibility(View.VISIBLE);
          }
       });
     }
    
	public static void showInterstitial(){
		Log.d(LOG_TAG, "interstitial trying.");
		// Relies on onCreate having stored the activity; with a null context the cast and
		// runOnUiThread fail.
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Each call replaces the previous listener; the new one shows the ad as soon as
				// loading completes, so a single load leads straight to a show.
				interstitial.setAdListener(new AdListener(){
					  @Override
					  public void onAdLoaded(){
					    if(interstitial.isLoaded()) {
					      interstitial.show();
					    } else {
						    Log.d(LOG_TAG, "interstitial isn't loaded." );
					    }
					  }
					  @Override
					  public void onAdFailedToLoad(int errorCode){
					    Log.d(LOG_TAG, getErrorReason(errorCode));
					  }
				});
				//AdRequest設定
				AdRequest interRequest = new AdRequest.Builder().build();
				// 読み込みは一度だけ行う
				if(itInterCnt == 0){
					// When itInterCnt is already 1 only the listener is swapped and nothing is
					// requested; for example, two onRestart calls with no reset between them give
					// one load and one show.
					interstitial.loadAd(interRequest);
					itInterCnt = 1;
				}
			}
			
		});
	}
	/**
	 * Maps the ad library's load error codes to short log text; any other code leaves the text
	 * empty.
	 */
	static String getErrorReason(int errorCode) {
	  String errorReason = "";
	  switch(errorCode) {
	    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
	      errorReason = "Internal error";
	      break;
	    case AdRequest.ERROR_CODE_INVALID_REQUEST:
	      errorReason = "Invalid request";
	      break;
	    case AdRequest.ERROR_CODE_NETWORK_ERROR:
	      errorReason = "Network Error";
	      break;
	    case AdRequest.ERROR_CODE_NO_FILL:
	      errorReason = "No fill";
	      break;
	  }
	  return errorReason;
	}
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The EGL config asks for 5-6-5 RGB colour, no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // GalaxyWordTOEIC should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
	public static void openUrl(String url) {
	    Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse(url));
	    // Starts the viewer from the stored activity me, so it only works after onCreate.
	    me.startActivity(intent);
	}
	/**
	 * Decodes the asset img, saves it as Pictures/ad_app/ad_app.jpg through save, then sends a
	 * share intent carrying that file's URI and the text. The save must come first because the
	 * intent only points at the file. An asset that cannot be opened throws IOException to the
	 * caller, while a failed save is only logged and the intent is still sent.
	 */
	public static void sendTweet(String text, String img) throws IOException{
		//Bitmapに
		InputStream isBase = context.getResources().getAssets().open(img);
		Bitmap baseBitmap = BitmapFactory.decodeStream(isBase);
		isBase.close();
		// The decoded bitmap is copied to a mutable RGB_565 bitmap before saving; the JPEG output
		// keeps no alpha.
		save(baseBitmap.copy(Bitmap.Config.RGB_565, true));
		
		File dir = new File(
		Environment.getExternalStoragePublicDirectory(
		Environment.DIRECTORY_PICTURES), "ad_app");
		//ファイル名
		String fileName = "ad_app.jpg";
		//File型で文字列のpathのファイルを取得
		File file = new File(dir, fileName);
		//ここからインテントのとこ
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/jpg");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.putExtra(Intent.EXTRA_TEXT, text);
	    me.startActivity(intent);
	}
    private static void save(Bitmap bitmap) {
    	File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "ad_app");
    	// A failed mkdirs is only logged; opening the file below then fails and is caught.
    	if (!dir.exists())
    	  if (!dir.mkdirs())
    	    Log.d(LOG_TAG, "SDカードにディレクトリが作成できませんでした。");  //作成に失敗
    	//ファイル名
    	String fileName = "ad_app.jpg";
    	//Fileクラスのコンストラクタで二つの引数を持ったものらしい
    	File file = new File(dir, fileName);

    	FileOutputStream fos;
    	try {
    	    fos = new FileOutputStream(file);
    	    // Quality 100 is the highest JPEG setting; any earlier file at this path is
    	    // overwritten.
    	    boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);  //保存処理

    	    if (isSuccess)   Log.d(LOG_TAG, "SDカードに保存しました。" + file.getAbsolutePath());
    	    else
    	        Log.d(LOG_TAG, "ファイルが保存できませんでした。");   //失敗

    	    fos.close();
    	} catch (IOException e) {
    	    e.printStackTrace();
    	    Log.d(LOG_TAG, "ファイルが保存できませんでした。");
    	}   
    }
	/**
	 * Any matching broadcast just clears itInterCnt so the next showInterstitial requests a fresh
	 * ad.
	 */
	public  class HomeButtonReceive extends BroadcastReceiver { 
		@Override 
		public void onReceive(Context context, Intent intent) { 
	        Log.d(LOG_TAG, "reset itInterCnt.");
			itInterCnt = 0;
		} 	
	}
}
