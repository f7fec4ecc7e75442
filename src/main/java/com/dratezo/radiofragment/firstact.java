/*
 * Shows firstlayout as a start screen. Once the Vitamio libraries pass their check, a background
 * thread opens and closes the app database, then starts the radio activity and finishes this one.
 */
package com.dratezo.radiofragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;

import com.calteto.cc.radioUkraine.R;
import com.dratezo.dbTools.DBManager;

import io.vov.vitamio.LibsChecker;

public class firstact extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置布局文件
		setContentView(R.layout.firstlayout);
		// Nothing below runs unless the check returns true.
		if (LibsChecker.checkVitamioLibs(this)) {
			// 新启线程，执行方法
			new Thread(r).start();
			// 此过程主要也是创建数据库操作
		}
	}

	// 执行 线程

	Runnable r = new Runnable() {
		@Override
		public void run() {
			execFunction();

		}
	};

	public void creatDB() {
		// 得到当前应用上下文,一个Context类，该类提供有关应用环境全局信息的接口。
		Context context = this.getApplicationContext();
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// 得到应用程序包的信息。该类中所有方法可能会抛出 NameNotFoundException
			// 如果没有找到指定名称的包
			String packageName = info.packageName;
			// DBManager gets the package name; a NameNotFoundException is only printed, and no
			// database is opened.
			DBManager mDbHelper = new DBManager(this,
					packageName);
			mDbHelper.openDatabase();
			mDbHelper.closeDatabase();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	void execFunction() {
		creatDB();
		Intent intent = new Intent(firstact.this,
				radio.class);
		this.startActivity(intent);
		// finish drops this screen from the back stack once radio starts.
		this.finish();
	}

}
