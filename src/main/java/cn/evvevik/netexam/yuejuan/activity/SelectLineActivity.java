/*
 * Lists the lines in YuejuanApplication.listLine, one row per line, through ListViewLineAdapter.
 * Tapping a row stores that line in YuejuanApplication.curLine, sets result code 1 and closes the
 * screen. The screen that started this one learns of the choice through that result.
 */
package cn.evvevik.netexam.yuejuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.evvevik.netexam.yuejuan.adapter.ListViewLineAdapter;

/**
 * 选择网络线路：选中后设定 YuejuanApplication.curLine，返回结果 1
 */
public class SelectLineActivity extends Activity implements AdapterView.OnItemClickListener
{
	private ListViewLineAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_item_list);
		ListView selectList = findViewById(R.id.selectList);
		adapter = new ListViewLineAdapter(this, R.id.tv_text, YuejuanApplication.listLine);
		selectList.setAdapter(adapter);
		selectList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		YuejuanApplication.curLine = adapter.getItem(position);
		// Only a tap sets a result; leaving with back gives RESULT_CANCELED, and the caller then
		// keeps its old line.
		setResult(1);
		finish();
	}
}
