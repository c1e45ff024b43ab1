/*
 * Presents a dialog-styled menu of seven buttons and opens a detail screen for the one chosen.
 * onCreate inflates the layout and gives each button a touch listener. While a button is pressed,
 * the listener swaps in a gray-bordered rectangle; on release or cancel it restores the normal
 * background. onCreate then reads two intent extras and widens the window. clickHandle maps the
 * clicked view's id to a display name, an image name, an SQL query and a target activity, and
 * sends the first three as extras. The touch listeners return false, so pressed-state feedback and
 * click handling both run.
 */
package com.telriro.clans;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.controller.UMSocialService;

public class Activity_Dialog_js extends Activity{
	
	private String title;
	private String content;
	
	Drawable drawable;
	TextView txiv;
	TextView gstv;
	Button likebutton,ucommentnumber;
	Button btn1,btn2,btn3,btn4,btn5,btn6,btn7;

	TextView ulikenumber;
	UMSocialService gsmcontroller;
	LIKESTATUS likeStatus;

	int cataid = 1; 
	int likecount = 0;
	String likekey = "ar_btn1"; 
	boolean mystatus ;  
	int commentcount = 0;
	int vid;
	String sql,name;
	String imgname;
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		 
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.shuju_yxsj_js);
          
        // This single GradientDrawable is shared by all seven buttons. The local shadows the
        // drawable field, and the listeners capture this local, not the field.
        GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		// Gives a 2-pixel gray outline with no fill colour set, used as the pressed-state border.
		drawable.setStroke(2, Color.GRAY);
      	     	
        btn1 = (Button)findViewById(R.id.yd);
        btn2 = (Button)findViewById(R.id.xly);
        btn3 = (Button)findViewById(R.id.fsgc);
        btn4 = (Button)findViewById(R.id.haxly);
        btn5 = (Button)findViewById(R.id.ymrzw);//野蛮人
        btn6 = (Button)findViewById(R.id.gjnw);//弓箭女
        btn7 = (Button)findViewById(R.id.sys);//实验室
        
        
      //营地
        btn1.setOnTouchListener(new View.OnTouchListener(){			

    		@Override
    		public boolean onTouch(View arg0, MotionEvent arg1) {
    			// The same pattern repeats on every button below. ACTION_DOWN applies the border,
    			// ACTION_UP or ACTION_CANCEL restores R.drawable.normal, and any other action such
    			// as a move leaves the background as it is.
    			if(arg1.getAction() == MotionEvent.ACTION_DOWN){
    				arg0.setBackgroundDrawable(drawable);
    			}
    			else{
    				if (arg1.getAction() == MotionEvent.ACTION_UP
    						|| arg1.getAction() == MotionEvent.ACTION_CANCEL)
    					arg0.setBackgroundResource(R.drawable.normal);
    			}
    			// Returning false leaves the touch unconsumed, so the view still runs its own
    			// press and click handling after the background swap.
    			return false;
    		}
    	});        
    
        //训练营
        btn2.setOnTouchListener(new View.OnTouchListener(){			

  		@Override
  		public boolean onTouch(View arg0, MotionEvent arg1) {
  			if(arg1.getAction() == MotionEvent.ACTION_DOWN){
  				arg0.setBackgroundDrawable(drawable);
  			}
  			else{
  				if (arg1.getAction() == MotionEvent.ACTION_UP
  						|| arg1.getAction() == MotionEvent.ACTION_CANCEL)					
  					arg0.setBackgroundResource(R.drawable.normal);
  			}
  			return false;
  		}
  	    });     
        
        //法术工厂
        btn3.setOnTouchListener(new View.OnTouchListener(){			

  		@Override
  		public boolean onTouch(View arg0, MotionEvent arg1) {
  			if(arg1.getAction() == MotionEvent.ACTION_DOWN){
  				arg0.setBackgroundDrawable(drawable);
  			}
  			else{
  				if (arg1.getAction() == MotionEvent.ACTION_UP
  						|| arg1.getAction() == MotionEvent.ACTION_CANCEL)					
  					arg0.setBackgroundResource(R.drawable.normal);
  			}
  			return false;
  		}
  	    });
        
      //黑暗训练营
        btn4.setOnTouchListener(new View.OnTouchListener(){			

  		@Override
  		public boolean onTouch(View arg0, MotionEvent arg1) {
  			if(arg1.getAction() == MotionEvent.ACTION_DOWN){
  				arg0.setBackgroundDrawable(drawable);
  			}
  			else{
  				if (arg1.getAction() == MotionEvent.ACTION_UP
  						|| arg1.getAction() == MotionEvent.ACTION_CANCEL)					
  					arg0.setBackgroundResource(R.drawable.normal);
  			}
  			return false;
  		}
  	    });
        
        //野蛮人
        btn5.setOnTouchListener(new View.OnTouchListener(){			

  		@Override
  		public boolean onTouch(View arg0, MotionEvent arg1) {
  			if(arg1.getAction() == MotionEvent.ACTION_DOWN){
  				arg0.setBackgroundDrawable(drawable);
  			}
  			else{
  				if (arg1.getAction() == MotionEvent.ACTION_UP
  						|| arg1.getAction() == MotionEvent.ACTION_CANCEL)					
  					arg0.setBackgroundResource(R.drawable.normal);
  			}
  			return false;
  		}
  	    });
        
      //弓箭女
        btn6.setOnTouchListener(new View.OnTouchListener(){			

  		@Override
  		public boolean onTouch(View arg0, MotionEvent arg1) {
  			if(arg1.getAction() == MotionEvent.ACTION_DOWN){
  				arg0.setBackgroundDrawable(drawable);
  			}
  			else{
  				if (arg1.getAction() == MotionEvent.ACTION_UP
  						|| arg1.getAction() == MotionEvent.ACTION_CANCEL)					
  					arg0.setBackgroundResource(R.drawable.normal);
  			}
  			return false;
  		}
  	    });
        
      //实验室
        btn7.setOnTouchListener(new View.OnTouchListener(){			

  		@Override
  		public boolean onTouch(View arg0, MotionEvent arg1) {
  			if(arg1.getAction() == MotionEvent.ACTION_DOWN){
  				arg0.setBackgroundDrawable(drawable);
  			}
  			else{
  				if (arg1.getAction() == MotionEvent.ACTION_UP
  						|| arg1.getAction() == MotionEvent.ACTION_CANCEL)					
  					arg0.setBackgroundResource(R.drawable.normal);
  			}
  			return false;
  		}
  	   });
        
        Intent intent = getIntent();		
		// The "title" extra overwrites the default value "ar_btn1" that likekey starts with. A
		// missing extra leaves it null.
		likekey = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		
		/*获取wihdow管理器*/
	    WindowManager m = getWindowManager();
	    /*获取手机屏幕分辨率*/
	    Display d = m.getDefaultDisplay();
	    /*获取弹出窗口布局参数的设置对象*/
	    WindowManager.LayoutParams p = getWindow().getAttributes();
	    // Only the width changes, to 95% of the display width truncated to an int: a 720 px screen
	    // gives (int)684.0 = 684.
	    p.width = (int)(d.getWidth() * 0.95);//设置为手机屏幕的0.95
	    getWindow().setAttributes(p);
	} 	 

	/**
	 * Takes the click for whichever menu button was tapped. Its public void (View) signature is
	 * the form a layout android:onClick attribute calls. Each case sets name, imgname, sql and the
	 * target class, which are then sent together.
	 */
	public void clickHandle(View view){
		// If the id matches no case, this default name is kept. imgname and sql then keep whatever
		// an earlier click stored.
		name = "加农炮1";
		Intent intent = new Intent();
		vid = view.getId();
		switch(vid){
		// The camp and the spell factory open the same detail activity, each with its own table
		// query. The barracks and the dark barracks share the xly screen, and the laboratory has
		// its own.
		case R.id.yd://营地
			name = "营地";
			imgname = "yd";
			sql = "select * from base_yingdi";
			intent.setClass(Activity_Dialog_js.this, Activity_Dialog_js_content.class);
			break;
		case R.id.xly://训练营
			name = "训练营";
			imgname = "xly";
			sql = "select * from base_xly";
			intent.setClass(Activity_Dialog_js.this, Activity_Dialog_js_content_xly.class);
			break;
		case R.id.sys://实验室
			name = "实验室";
			imgname = "sys";
			sql = "select * from base_sys";
			intent.setClass(Activity_Dialog_js.this, Activity_Dialog_js_content_sys.class);
			break;
		case R.id.fsgc://法术工厂
			name = "法术工厂";
			imgname = "fsgc";
			sql = "select * from base_fsgc";
			intent.setClass(Activity_Dialog_js.this, Activity_Dialog_js_content.class);
			break;
		case R.id.haxly://黑暗训练营
			name = "黑暗训练营";
			imgname = "haxly";
			sql = "select * from base_haxly";
			intent.setClass(Activity_Dialog_js.this, Activity_Dialog_js_content_xly.class);
			break;
		// The two hero cases set no sql. The "sql" extra then carries whatever an earlier click
		// stored, or null if none has.
		case R.id.ymrzw://野蛮人
			name = "野蛮人之王";
			imgname = "ymrzwp";
			
			intent.setClass(Activity_Dialog_js.this, Activity_Dialog_bz_content.class);
			break;
		case R.id.gjnw://弓箭女
			name = "弓箭女王";
			imgname = "gjnwp";
			
			intent.setClass(Activity_Dialog_js.this, Activity_Dialog_bz_content.class);
			break;
		}
		Log.i("name", "="+name);
		// The target activity receives these values under the keys name, imgname and sql.
		intent.putExtra("name", name);
		intent.putExtra("imgname", imgname);
		intent.putExtra("sql", sql);
		startActivity(intent);		
	}
		
}
