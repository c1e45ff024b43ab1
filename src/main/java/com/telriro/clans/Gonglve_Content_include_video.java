/*
 * Shows one article page that contains video. It reads a title and a url from the launching intent
 * and downloads the page on a background thread. Jsoup stretches the media to full width and
 * strips boilerplate from the main content div, then a main-thread Handler loads the cleaned HTML
 * into a WebView. A WebChromeClient swaps the WebView for a fullscreen player view in landscape
 * and restores portrait when the player leaves fullscreen. The title is also the key for a local
 * favourites table and for a social SDK entity that supplies like and comment counts; a banner ad
 * is shown until clicked.
 */
package com.telriro.clans;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Gonglve_Content_include_video extends Activity {
    WebView mWebView;
    private Context contx;
    private WebView videowebview;
    private Button videolandport;
    private FrameLayout videoview;
    /**
     * Non-null exactly while a fullscreen player view sits inside videoview; inCustomView and
     * onBackPressed rely on this to decide whether back should leave fullscreen first.
     */
    private View xCustomView;
    private CustomViewCallback xCustomViewCallback;
    private xWebChromeClient xwebchromeclient;
    String encoding = "UTF-8";
    String mimeType = "text/html";
    /**
     * Filled by GetContent on the loader thread and read by the Handler on the main thread once
     * the loader's message arrives; stays empty if loading fails.
     */
    private String body = "";
    private String title = "";
    private String image = null;
    private String nextpageurl = "";
    private String lastpageurl = "";
    private ProgressDialog pd;
    BannerView bv;
    ViewGroup bannerContainer;
    int likecount = 0;
    TextView ulikenumber;
    Button likebutton;
    Button ucommentnumber;
    int commentcount = 0;
    Button refresh;
    TextView webtitle;
    /**
     * True when the current user has liked this entity; set by the initLikeThread callback and
     * flipped after each successful like or unlike, and likehandler picks postUnLike or postLike
     * from it. It is false until the entity loads, so an early tap posts a like.
     */
    boolean mystatus;
    String likekey;
    String commkey;
    public DBManager dbHelper;
    String name;
    Cursor cursor;

    /**
     * True means portrait; only onConfigurationChanged changes it, and the orientation button
     * reads it to choose the opposite orientation.
     */
    private Boolean islandport = true;
    /**
     * Replaced in onCreate by the "url" intent extra before any loading starts.
     */
    private String url = "http://blzz.gao7.com/detail-570556.shtm";
    Handler handler;
    private Document doc;
    int pageid;
    LIKESTATUS likeStatus;
    UMSocialService gsmcontroller;






    /**
     * The order matters: url and likekey must be read before the loader and like threads start,
     * and handler must be assigned before HtmlThreadStart because the loader thread posts its
     * result to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main_video);
        likebutton = (Button) findViewById(R.id.ulike);
        ulikenumber = (TextView) findViewById(R.id.ulikecount);

        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        // Creates bv and adds it to bannerContainer; loadAD on the next line would fail without
        // it.
        initBanner();
        this.bv.loadAD();
        final Intent intent = getIntent();
        name = intent.getStringExtra("title");
        webtitle= (TextView) findViewById(R.id.webtitle);
        refresh = (Button) findViewById(R.id.refresh);
        dbHelper = new DBManager(Gonglve_Content_include_video.this);
        dbHelper.openDatabase();
        String queryslq = "select * from clans_fav where name = ?";
        // Looks for a favourites row with this title; a match switches the favourite button to the
        // saved icon. String.valueOf turns a missing extra into the text "null", which is what
        // gets matched.
        Cursor cursor1 = dbHelper.getDatabase().rawQuery(queryslq,new String[]{String.valueOf(name)});
        if(cursor1.moveToNext()){

            refresh.setBackgroundResource(R.drawable.scok);

        }
        cursor1.close();
        dbHelper.closeDatabase();
        webtitle.setText(name);


        url = intent.getStringExtra("url");
        Log.i("url in video",""+url);
        // The same title extra is the social entity key, so likes and comments are shared by every
        // page with the same title.
        likekey = intent.getStringExtra("title");
        Log.i("url in video",""+likekey);

        initwidget();
        handler = getHtmlHandler();
        HtmlThreadStart();
        initLikeThread();



    }

    /**
     * Called only from the Handler after a successful load, so the orientation button does nothing
     * if loading failed.
     */
    private void initListener() {
        videolandport.setOnClickListener(new Listener());
    }

    /**
     * JavaScript and DOM storage are enabled so embedded players can run; the chrome client
     * handles fullscreen video, and the view client keeps link navigation inside this WebView.
     */
    private void initwidget() {
        videoview = (FrameLayout) findViewById(R.id.video_view);
        videolandport = (Button) findViewById(R.id.video_landport);
        videowebview = (WebView) findViewById(R.id.video_webview);
        WebSettings ws = videowebview.getSettings();
        ws.setLoadWithOverviewMode(true);
        ws.setSavePassword(true);
        ws.setSaveFormData(true);
        ws.setJavaScriptEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        ws.setDomStorageEnabled(true);
        xwebchromeclient = new xWebChromeClient();
        videowebview.setWebChromeClient(xwebchromeclient);
        videowebview.setWebViewClient(new xWebViewClientent());

    }

    /**
     * The first back press while a video is fullscreen only leaves fullscreen; otherwise the page
     * is replaced with about:blank so any playing media stops, and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (inCustomView()) {
            hideCustomView();
        } else {
            videowebview.loadUrl("about:blank");
            videowebview.goBack();
            finish();
        }
    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
    }

    /**
     * Handles only the video_landport button. It requests the orientation opposite to islandport,
     * and islandport is then updated by onConfigurationChanged.
     */
    class Listener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.video_landport:

                    if (islandport == true) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        videolandport.setText("全屏不显示该按扭，点击切换竖");
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        videolandport.setText("全屏不显示该按扭，点击切换横");
                    }
            }

        }
    }



    public class xWebChromeClient extends WebChromeClient {
        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        // 播放网络视频进入全屏时调用
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Forces landscape and hides the WebView before it checks for an existing player view.
            // If one is already shown, the new view is refused through its callback and the state
            // is left as it was.
            Log.i( "onshow lailalala", "88888888888888888888888888");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            videowebview.setVisibility(View.GONE);
            if (xCustomView != null) { // 已有全屏视图时直接结束新的
                callback.onCustomViewHidden();
                return;
            }
            // The player view is hosted in the videoview frame, and its callback is kept so
            // onHideCustomView can tell the WebView when fullscreen ends.
            videoview.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            videoview.setVisibility(View.VISIBLE);
        }


        // 视频播放退出全屏时调用
        @Override
        public void onHideCustomView() {
            Log.i("hide", "set it to webVew");
            if (xCustomView == null)// 不在全屏状态时不处理
                return;


            // Undoes onShowCustomView in reverse. The orientation goes back to portrait and the
            // view is removed and cleared, so inCustomView turns false. Then the stored callback
            // is notified and the WebView is shown again.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            xCustomView.setVisibility(View.GONE);
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            xCustomViewCallback.onCustomViewHidden();
            videowebview.setVisibility(View.VISIBLE);


        }

        // 视频尚无画面时显示的默认图片
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Decoded once on first request and cached for later calls.
            if (xdefaltvideo == null) {
                xdefaltvideo = BitmapFactory.decodeResource(getResources(), R.drawable.videoicon);
            }
            return xdefaltvideo;
        }

        // 视频加载时显示的进度视图
        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once without a parent and reused for every loading video.
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(Gonglve_Content_include_video.this);
                xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return xprogressvideo;
        }

        // 网页标题载入后设为窗口标题
        @Override
        public void onReceivedTitle(WebView view, String xtitle) {
            Gonglve_Content_include_video.this.setTitle(xtitle);
        }
    }

    public class xWebViewClientent extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
            // Returning false lets the WebView load the link itself instead of handing it to
            // another app.
            return false;
        }

    }

    /**
     * Tracks the current orientation for the orientation button; other orientation values leave
     * islandport unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("webview", "   现在是横\ufffd?");
            islandport = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("webview", "   现在是竖\ufffd?");
            islandport = true;
        }
    }



    /**
     * The progress dialog is shown on the main thread and can be cancelled by the user. The worker
     * thread always sends exactly one message, so the Handler always dismisses the dialog.
     */
    private void HtmlThreadStart(){
        pd = ProgressDialog.show(Gonglve_Content_include_video.this, "COC Master", "加载...");
        pd.setCancelable(true);

        new Thread(){
            public void run() {
                // msg.what stays 0 on success and is set to -1 for any exception, which the
                // Handler turns into an error toast.
                Message msg = new Message();

                try {
                    // Network errors make getHtmlString return "", Jsoup parses that into a page
                    // without the content div, and the null content element then throws here. That
                    // path ends in the -1 message.
                    GetContent();
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what= -1;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created in onCreate on the main thread, so handleMessage runs there and may touch views.
     */
    private Handler getHtmlHandler(){
        return new Handler(){
            @Override
            public void handleMessage(Message msg) {
                pd.dismiss();

                if(msg.what<0){
                    Toast.makeText(Gonglve_Content_include_video.this, "网络被堵啦，或页面已经不存在了", Toast.LENGTH_SHORT).show();
                }else{
                    initListener();
                    // Loads the cleaned fragment as UTF-8 text/html with an empty base URL and
                    // about:blank as the history entry.
                    videowebview.loadDataWithBaseURL("", body, mimeType,encoding	, "about:blank");
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();

    }



    /**
     * Fetches url, parses it with Jsoup, and resizes media across the whole document, but keeps
     * only the div.info-main-c subtree. It removes known boilerplate from that subtree and stores
     * the result in body.
     */
    public void GetContent(){
        String htmlstring = getHtmlString(url);

        Log.i("htmlstring",htmlstring +"");

        Log.i("url in content",""+url);

        doc = Jsoup.parse(htmlstring);
        Log.i("doc",""+doc);

        // 让图片和视频适应屏幕宽度
        Elements ele_Img = doc.getElementsByTag("img");
        if(ele_Img.size()!=0){
            for (Element e_Img : ele_Img) {
                // Images get an inline width:100% style and a height attribute of auto.
                e_Img.attr("style","width:100%");
                e_Img.attr("height","auto");

            }
        }
        // Iframes, embeds and video tags get width and height attributes instead of a style.
        Elements ele_Img1 = doc.getElementsByTag("iframe");
        if(ele_Img1.size()!=0){
            for (Element e_Img : ele_Img1) {
                e_Img.attr("width","100%");
                e_Img.attr("height","auto");
            }
        }

        Elements ele_Img2 = doc.getElementsByTag("embed");
        if(ele_Img2.size()!=0){
            for (Element e_Img : ele_Img2) {
                e_Img.attr("width","100%");
                e_Img.attr("height","auto");
            }
        }

        Elements ele_Img3 = doc.getElementsByTag("video");
        if(ele_Img3.size()!=0){
            for (Element e_Img : ele_Img3) {
                e_Img.attr("width","100%");
                e_Img.attr("height","auto");
            }
        }


        //加入内容
        Element content = doc.select("div.info-main-c").first();// 正文
        Log.i("content",content+"");


        // Each of the five identical blocks removes the first remaining seveneditortable table, so
        // up to five are removed. With six tables in the content, one stays in body.
        Element rev3 = content.select("table.seveneditortable").first();
        if(rev3!=null){
            rev3.remove();
        }
        Element rev4 = content.select("table.seveneditortable").first();
        if(rev4!=null){
            rev4.remove();
        }

        Element rev5 = content.select("table.seveneditortable").first();
        if(rev5!=null){
            rev5.remove();
        }

        Element rev6 = content.select("table.seveneditortable").first();
        if(rev6!=null){
            rev6.remove();
        }

        Element rev7 = content.select("table.seveneditortable").first();
        if(rev7!=null){
            rev7.remove();
        }

        // Removes the first paragraph holding each of these three fixed phrases; any later
        // paragraph with the same phrase stays.
        Element rev8 = content.select("p:contains(部落冲突攻略推荐阅读)").first();
        if(rev8!=null){
            rev8.remove();
        }

        Element rev9 = content.select("p:contains(敬请关注搞趣)").first();
        if(rev9!=null){
            rev9.remove();
        }

        Element rev10 = content.select("p:contains(责任编辑)").first();
        if(rev10!=null){
            rev10.remove();
        }






        // Removes only the last image inside the content; if the content has exactly one image,
        // that image is the one removed.
        Element rev11 = content.select("img").last();
        if(rev11!=null){
            rev11.remove();
        }

        // Drops the first ui-page div from the content.
        Element rev12 = content.select("div.ui-page").first();
        if(rev12!=null){
            rev12.remove();
        }


        // The element's string form is its outer HTML, so the content div itself is kept, followed
        // by two line breaks.
        body = content+"<br/><br/>";

        Log.i("body1==","=="+body+"wowowowo");

    }



    /**
     * Sends a desktop browser user-agent header and reads the response byte by byte through a
     * buffer that starts at 500 bytes and grows. The bytes are always decoded as UTF-8, whatever
     * charset the page declares, and any exception yields "".
     */
    public String getHtmlString(String urlString) {
        try {
            URL url = new URL(urlString);
            URLConnection ucon = url.openConnection();

            ucon.setRequestProperty("user-agent","Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");

            InputStream instr = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(instr);
            ByteArrayBuffer baf = new ByteArrayBuffer(500);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            bis.close();
            /* Convert the Bytes read to a String. */
            return EncodingUtils.getString(baf.toByteArray(), "utf-8");
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Starts a thread that gets the social service for likekey and initialises its entity. The
     * listener receives the status and fills the like count, like state and comment count into the
     * views; it also assigns gsmcontroller, which likehandler needs.
     */
    public void initLikeThread()
    {
        new Thread() {
            public void run() {
                try {

                    // ****shareinit part ******
                    gsmcontroller = UMServiceFactory
                            .getUMSocialService(likekey);

                    gsmcontroller.initEntity(Gonglve_Content_include_video.this,
                            new SocializeClientListener() {

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onComplete(int status, SocializeEntity entity) {
                                    // Any status other than 200 leaves the counts, button icons
                                    // and mystatus unchanged.
                                    if (status == 200) {
                                        likeStatus = gsmcontroller.getEntity()
                                                .getLikeStatus();
                                        likecount = gsmcontroller.getEntity()
                                                .getLikeCount();
                                        ulikenumber  = (TextView) findViewById(R.id.ulikecount) ;
                                        likebutton = (Button) findViewById(R.id.ulike) ;

                                        // 取出评论
                                        commentcount = gsmcontroller.getEntity()
                                                .getCommentCount();
                                        ucommentnumber = (Button) findViewById(R.id.ucommentnumber) ;
                                        ucommentnumber.setText("当前已有" + commentcount + "条评论");

                                        if (likeStatus == LIKESTATUS.LIKE) {

                                            likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
                                            ulikenumber.setText(""+likecount);
                                            mystatus = true;
                                        } else {
                                            // 未点赞
                                            likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
                                            ulikenumber.setText(""+likecount);
                                            mystatus = false;
                                        }
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Takes a View so it can serve as a click handler. It toggles the like based on mystatus. On
     * status 200 it flips mystatus, rereads the count from the entity and swaps the icon; on other
     * statuses it shows a failure toast. An exception on the thread, such as one before
     * gsmcontroller is set, is only printed.
     */
    public void likehandler(View v){

        new Thread() {
            public void run() {
                try {
                    if(mystatus==true){
                        gsmcontroller.postUnLike(Gonglve_Content_include_video.this,
                                new SocializeClientListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onComplete(int status,
                                                           SocializeEntity entity) {
                                        if (status == 200) {
                                            Toast.makeText(Gonglve_Content_include_video.this, "赞-1.",
                                                    Toast.LENGTH_SHORT).show();
                                            Log.i("status1","==="+status);
                                            mystatus =false;
                                            likecount = gsmcontroller.getEntity()
                                                    .getLikeCount();
                                            likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
                                            ulikenumber.setText(""+likecount);

                                        } else {
                                            Toast.makeText(Gonglve_Content_include_video.this, "取消失败T_T",
                                                    Toast.LENGTH_SHORT).show();
                                            Log.i("status2","==="+status);
                                        }
                                    }
                                });
                    }else{
                        // ***share listener***
                        gsmcontroller.postLike(Gonglve_Content_include_video.this,
                                new SocializeClientListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onComplete(int status,
                                                           SocializeEntity entity) {
                                        if (status == 200) {

                                            Toast.makeText(Gonglve_Content_include_video.this, "赞+1",
                                                    Toast.LENGTH_SHORT).show();
                                            Log.i("status3","==="+status);
                                            mystatus =true;
                                            likecount = gsmcontroller.getEntity()
                                                    .getLikeCount();
                                            likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
                                            ulikenumber.setText(""+likecount);


                                        } else {
                                            Toast.makeText(Gonglve_Content_include_video.this, "没赞成功T_T",
                                                    Toast.LENGTH_SHORT).show();
                                            Log.i("status4","==="+status);
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Opens the comment list and passes the title under "key", the same title used as the social
     * entity key.
     */
    public void CommentHandle(View v){
        Intent intent = new Intent();
        intent.putExtra("key",name);
        intent.setClass(Gonglve_Content_include_video.this, comment_MainList.class);
        startActivity(intent);
    }

    /**
     * Toggles this page as a favourite, reopening the database on each call and closing it at the
     * end. An existing row for the title is deleted and the add icon shown; otherwise a row is
     * inserted and the saved icon shown.
     */
    public void refreshHandle(View v) {
        dbHelper = new DBManager(Gonglve_Content_include_video.this);
        dbHelper.openDatabase();
        String queryslq = "select * from clans_fav where name = ?";
        Cursor cursor1 = dbHelper.getDatabase().rawQuery(queryslq,new String[]{String.valueOf(name)});
        Log.i("sql",queryslq);

        if(name.equals(null)||url.equals(null)){
            Toast.makeText(Gonglve_Content_include_video.this, "米有连接网络T_T", Toast.LENGTH_SHORT).show();

        }else{
            if (cursor1.moveToNext()) {
                String sql = "delete from clans_fav where name = ?";
                Log.i("sql1",sql);
                dbHelper.getDatabase().execSQL(sql, new Object[]{name});
                refresh.setBackgroundResource(R.drawable.scadd);
                Toast.makeText(Gonglve_Content_include_video.this, "已取消", Toast.LENGTH_SHORT).show();
            }else{

                // name and url are bound parameters, while the status column gets the literal '1'
                // built into the SQL text.
                String sql = "INSERT INTO clans_fav("+"name,url,status"+") VALUES (?,?,'"+1+"')";
                Log.i("sql2",sql);
                dbHelper.getDatabase().execSQL(sql, new Object[]{name, url});
                refresh.setBackgroundResource(R.drawable.scok);
                Toast.makeText(Gonglve_Content_include_video.this, "已收藏", Toast.LENGTH_SHORT).show();
            }
        }
        cursor1.close();
        dbHelper.closeDatabase();
    }


    /**
     * 关闭BannerAD
     */
    private void doCloseBanner() {
        // Removing the view from the container and destroying it comes before bv is nulled, so the
        // destroyed banner is no longer referenced.
        bannerContainer.removeAllViews();
        bv.destroy();
        bv = null;
    }

    /**
     * init BannerADShow.
     */
    private void initBanner() {
        // Builds the banner with the app and position ids from Constants and sets automatic
        // refresh to 30 seconds. Loading is started separately in onCreate.
        this.bv = new BannerView(this, ADSize.BANNER, Constants.APPID, Constants.BannerPosID);
        this.bv.setRefresh(30);  // 自动刷新
        this.bv.setADListener(new BannerADListener() {
            @Override
            public void onNoAD(int arg0) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0);
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClicked() {
                // Any click on the ad removes the banner for the rest of this activity's life.
                doCloseBanner();
                Toast.makeText(Gonglve_Content_include_video.this, "广告已关闭", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onADLeftApplication() {
            }

			@Override
			public void onADOpenOverlay() {
				
			}

			@Override
			public void onADCloseOverlay() {
			
			}

        });
        // The banner is added to its container only after its listener is set, before onCreate
        // calls loadAD.
        this.bannerContainer.addView(this.bv);

    }

}
