// Stand-in for sign-in: keeps the name typed in table login_user and checks nothing.
package com.telriro.clans;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telriro.adapter.DBManager;

public class Activity_Dialog_Login extends Activity {
	EditText name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login);
		name = (EditText) findViewById(R.id.login_name);
	}

	public void LoginHandle(View v) {
		DBManager dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		SQLiteDatabase db = dbHelper.getDatabase();
		// clanscomment_MainList.SendHandle uses the first row only, so the new name replaces the old.
		db.execSQL("delete from login_user");
		db.execSQL("insert into login_user(name, url) values(?, ?)",
				new Object[] { name.getText().toString(), "" });
		dbHelper.closeDatabase();
		finish();
	}
}
