/*
 * Runs the version check off the UI thread through Link2Server, turns the reply into an
 * UpdateInfo, and hands it to the UpdateManager given at construction; on an empty reply or any
 * parse failure the manager receives null instead.
 */
package cn.evvevik.netexam.yuejuan.task;

import android.os.AsyncTask;

import cn.evvevik.netexam.yuejuan.bean.UpdateInfo;
import cn.evvevik.netexam.yuejuan.util.Link2Server;
import cn.evvevik.netexam.yuejuan.util.UpdateManager;

import org.json.JSONObject;

public class CheckVersionUpdateTask extends AsyncTask<String, Void, String> {
	UpdateManager _updateManager;

	public CheckVersionUpdateTask(UpdateManager updateManager) {
		_updateManager = updateManager;
	}

	@Override
	protected String doInBackground(String... urls) {
		// urls[0] is the endpoint; any later entries are key=value request parameters that
		// Link2Server adds to the request.
		return Link2Server.getServerInfo(urls);
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null && !"".equals(result)) {
			try {
				JSONObject rtnJSON = new JSONObject(result);
				// The "data" value is read as text and then parsed again as its own JSON object.
				String jsonString = rtnJSON.getString("data");
				JSONObject json = new JSONObject(jsonString);
				int version = json.getInt("version");
				boolean needUpdate = json.getBoolean("needUpdate");
				String type = json.getString("type");
				String updateUrl = json.getString("updateUrl");
				String description = json.getString("description");
				UpdateInfo updInfo = new UpdateInfo();
				updInfo.version = version;
				updInfo.updateUrl = updateUrl;
				updInfo.needUpdate = needUpdate;
				updInfo.type = type;
				updInfo.description = description;
				_updateManager.CheckVersionUpdate(updInfo);
			} catch (Exception e) {
				e.printStackTrace();
				// Any missing key or malformed JSON lands here, so the manager is still called
				// once, with null.
				_updateManager.CheckVersionUpdate(null);
			}
		} else {
			_updateManager.CheckVersionUpdate(null);
		}
	}
}
