/*
 * Shows rows from a local database table as a pull-to-refresh list and opens a detail screen for
 * the tapped row. onCreate reads an SQL string and search text from the launching intent.
 * ThreadStart then runs getData on a worker thread and posts a Message to the Handler from
 * getHandler; its what field holds the row count, or -1 on failure. That Handler dismisses the
 * progress dialog and binds the list through initListview on the main thread. GoogleHandle and
 * refreshHandle rebuild the query from the edit box and rerun the same path, while pull gestures
 * only start DisplayDataTask.
 */
package com.telriro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.clans.MainActivity_bak;
import com.telriro.clans.MainFrame;
import com.telriro.clans.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.jsoup.nodes.Document;

public class SearchList extends Activity {

	 Button Btn;
	 Handler handler;
     ListView listview;
     private ProgressDialog pd;
     Button back,home;
     private String url=""; 
     private String nextpageurl="";
     private String lastpageurl=""; 
     private String tmpurl ="";
     private String title ="";
     /**
      * SQL text run by getData; set from the intent extra "sql", then replaced by GoogleHandle or
      * refreshHandle.
      */
     private String mysql="";
     private String keyword="";
     private String table="";
 	 EditText etcontent;
     Button googlebtn;
     public DBManager dbHelper;
 	private Document doc,doc1;
 	Cursor cursor;
 	private Matcher m;
 	private PullToRefreshListView mPullRefreshListView,mPullRefreshListView1;
 	private ArrayAdapter<String> mAdapter;
 	private LinkedList<String> mListItems;
 	private searchAdapter adapter;
 	/**
 	 * Rows read by getData since count was last set to zero; shown in the toast from initListview.
 	 */
 	private int count ;
 	int displaypage;
 	int pageid=1;
 	int fenxicata=1;
 	int	page=2;
    /**
     * data is what the adapter shows, and result is the list getData appends to and returns, so
     * after a load both fields refer to the same list object.
     */
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
    String CSDNURL = "http://www.faxingw.cn/nvshengfaxing/3_2_0_showlist.html";
    private int urlpage = 2;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchmain);
        back = (Button) findViewById(R.id.back);
        home = (Button) findViewById(R.id.home);
        back.setOnClickListener(new View.OnClickListener(){
       	 public void onClick(View v) {
       		finish();
       	 }
       });
        // Starts MainFrame and then finishes, so this screen is not left under it in the back
        // stack.
        home.setOnClickListener(new View.OnClickListener(){
       	 public void onClick(View v) {
       		Intent intent = new Intent();
			intent.setClass(SearchList.this, MainFrame.class);
			SearchList.this.startActivity(intent);
			finish();
       	 }
       });
        dbHelper = new DBManager(SearchList.this);
		count = 0;
		
        Intent intent = this.getIntent();
        mysql= intent.getStringExtra("sql");
    	String etcontent1= intent.getStringExtra("etcontent");
       table= intent.getStringExtra("table");
        TextView title2tv=(TextView) findViewById(R.id.webhtmltitle);
		title2tv.setText("问答搜一搜");
        googlebtn=(Button)findViewById(R.id.google);
        etcontent=(EditText)findViewById(R.id.etcontent);
        etcontent.setText(etcontent1);
   		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.htmllistshow);
         // Created on the main thread before ThreadStart, so the Handler is bound to the main
         // looper and the worker thread has somewhere to post its Message.
         handler = getHandler();
    	 ThreadStart();
   		 mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
        @ Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// The current time is formatted as an abbreviated date and time and shown as
					// the last-updated label of whichever end was pulled.
					String label = DateUtils.formatDateTime(SearchList.this,
						System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
						// 显示在刷新列表的时候
						if (refreshView.isShownHeader()) {
						                mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
						             	mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新"); 
						                mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
						                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+ label);
						    // Both the header and the footer branch end in DisplayDataTask, which
						    // only waits and then stops the refresh animation; a pull does not
						    // rerun the query.
						    new DisplayDataTask().execute();
						}
				
						//显示在加载列表的时候
						if (refreshView.isShownFooter()) {
								mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
							 	mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
							   	mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");   			
				         		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+ label);
							new DisplayDataTask().execute();
						}
						
					}
				});
		}   
    /**
     * Builds a LIKE query on the name column from the edit box text, doubling each single quote so
     * the text stays inside the SQL literal; for example, input it's becomes '%it''s%'.
     */
    public void GoogleHandle(View v){
		 String googlekey=etcontent.getText().toString();
		 Log.i("googlekey","====="+googlekey);  
		 // 单引号转义
		 String googlesql="select * from  clans_wd where name like '%"+googlekey.replace("'", "''")+"%'";
		 Log.i("googlesql","====="+googlesql);  
		 mysql=googlesql;
		 // After a load has finished, data is the same list as result, so clearing it also empties
		 // the list getData appends to; count is reset so the toast reports only this load.
		 data.clear();
		 count = 0;
		 ThreadStart();
		 handler = getHandler();
	  }
    /**
     * Queries every row of clans_wd and clears the edit box, then reloads through the same worker
     * thread and Handler path as GoogleHandle.
     */
    public void refreshHandle(View v){
		 String googlekey=etcontent.getText().toString();
		 Log.i("googlekey","====="+googlekey);  
		 String googlesql="select * from  clans_wd ";
		 Log.i("googlesql","====="+googlesql);  
		 etcontent.setText("");
		 mysql=googlesql;
		 data.clear();
		 count = 0;
		 ThreadStart();
		 handler = getHandler();
	  }
  	/**
  	 * Builds a new searchAdapter over data on each load so the list reflects the latest rows; it
  	 * also toasts the row count.
  	 */
  	private void initListview() {

		adapter = new searchAdapter(this,data);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@SuppressWarnings("unchecked")
    	    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
    				long arg3) {
   		    	ListView listView = (ListView) arg0; // 获得listView
   		 		String title1 = "";
   		 		String url1 ="";
   		 		Intent myintent = new Intent();
				// Each item is a map built by getData, so the keys "url" and "title" are always
				// the ones read here and passed to Search_Content.
				Map<String,Object> item=(Map<String, Object>) listView.getItemAtPosition(arg2); // 获得选中项的HashMap对象
				url1=(String)item.get("url");
				title1=(String)item.get("title");
				Log.i("url--page","==="+url1);
				Log.i("title--page","==="+title1);
				myintent.putExtra("url",url1);
				myintent.putExtra("title",title1);
				myintent.setClass(SearchList.this, Search_Content.class);
				SearchList.this.startActivity(myintent);

        }
    });
		Toast.makeText(this,	"搜索到" + count + "条", Toast.LENGTH_SHORT).show();
 }
	/**
	 * Fetches url and decodes the body as gb2312. An IOException is retried up to three tries with
	 * a one-second pause between them. A non-200 response leaves the loop at once with an empty
	 * string.
	 */
	private String http_get(String url) {
		String result = "";
		int times = 0;
		while (true) {
			try {
				HttpClient httpClient = getHttpClient();
				HttpGet httpGet = new HttpGet(url);
				HttpResponse response = httpClient.execute(httpGet);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					byte[] bResult = EntityUtils.toByteArray(response.getEntity());
					if (bResult != null) {
						result = new String(bResult, "gb2312");
					}
				}
				break;
			} catch (IOException e) {
				// Trace: the first failure sets times to 1 and sleeps, the second sets it to 2 and
				// sleeps, and the third sets it to 3, prints the trace and breaks below.
				if (++times < 3) {
					try {
                       	Thread.sleep(1000);
                       } catch (InterruptedException e2) {
                       }
				} else {
					e.printStackTrace();
				}
			}

			if (times >= 3) {
				break;
			}
		}

		return result;
	}
	/**
	 * Builds a fresh client on each call with a 6 second connect timeout and a 30 second read
	 * timeout.
	 */
	private HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 6000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		DefaultHttpClient client = new DefaultHttpClient(params);
		return client;
	}
  	/**
  	 * Runs mysql and appends one map per row, with "title" taken from the name column and "url"
  	 * from the url column, adding one to count per row. Exceptions are caught here, so the caller
  	 * gets the list as it stands.
  	 */
  	private List<Map<String, Object>> getData(String url) {
  		try 
  		{
  			String sql=mysql;
  		    dbHelper.openDatabase();
  			Log.i("sql","00000"+sql);
			Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
			// The cursor starts before the first row, so the first moveToNext lands on row 0 and
			// getCount steps cover every row.
			for (int x = 0; x < cursor.getCount(); x++) {
  				cursor.moveToNext();
  				Map<String, Object> map = new HashMap<String, Object>();
  				map.put("title",cursor.getString(cursor.getColumnIndex("name")));
  				map.put("url",cursor.getString(cursor.getColumnIndex("url")));
  				result.add(map);
  				count ++;
            }
  		cursor.close();
  		dbHelper.closeDatabase();
  		}
  		catch(Exception e)
  		{
  			e.printStackTrace();
  		}
          return result;
  	}
  	
    /**
     * Shows a cancelable dialog, then loads on a background thread so the query stays off the main
     * thread; the dialog is dismissed in the Handler.
     */
    private void ThreadStart(){
        pd = ProgressDialog.show(this, "芝麻开门", "努力加载中……");
        pd.setCancelable(true);
        new Thread(){

        	public void run(){
        		
        		Message msg = new Message();
                try{
                    data = getData(url);
                    msg.what = data.size();
                   
                }catch(Exception e){
                    e.printStackTrace();
                    msg.what = -1;
                }
                handler.sendMessage(msg);
            }
   
        }.start();
	}
	private Handler getHandler(){
		return new Handler(){
            @Override
            public void handleMessage(Message msg) {
            	pd.dismiss();
            	// Zero rows is not negative, so an empty search still builds the list and toasts a
            	// count of 0.
            	if(msg.what < 0){
            		Toast.makeText(SearchList.this, "数据获取失败", Toast.LENGTH_SHORT).show();
            	}else{
            		initListview();
            		
            	}
            }

		};

    }
 
   public void BackHandle(View v){
   	finish();
   } 
    public void HomeHandle(View v){
   	 Intent intent = new Intent();
		intent.setClass(SearchList.this, MainFrame.class);
		SearchList.this.startActivity(intent);
		finish();
   }
    /**
     * Sleeps 500 ms off the main thread, then onPostExecute runs on the main thread and ends the
     * pull animation; result is returned unchanged.
     */
    private class DisplayDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

		@Override
		protected List<Map<String, Object>>doInBackground(Void... params) {

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            return result;
		}
		
		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			Log.i("DisplayDataTask","==="+"0000000000000000000000000");
			mPullRefreshListView.onRefreshComplete();
			
			super.onPostExecute(result);
		}
	
    }
    
    /**
     * Sleeps one second in the background and returns result without changing it; onPostExecute
     * adds nothing to the base behavior.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

		@Override
		protected List<Map<String, Object>>doInBackground(Void... params) {
			// Simulates a background job.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            return result;
		}
		
		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
		}

	}
}
