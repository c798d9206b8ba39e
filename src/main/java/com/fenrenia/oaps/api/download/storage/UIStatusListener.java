/*
 * Turns IStatusListener callbacks, which may arrive on any thread, into callbacks that run on the
 * main thread. Each onInsert, onChange and onDelete overload wraps its argument in a Message and
 * posts it to a Handler bound to the main looper. The argument is either the map itself or an
 * Entry that packs the key and info, and the message's arg1 carries the action type. The handler
 * checks the object's runtime type and calls the matching abstract ...UI method, so subclasses
 * implement only those six methods.
 */
package com.fenrenia.oaps.api.download.storage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenrenia.oaps.api.download.DownloadInfo;

import java.util.Map;

public abstract class UIStatusListener implements IStatusListener{
	/**
	 * Built in the constructor on the main looper, so a listener can be constructed on any thread
	 * and still deliver on the main thread.
	 */
	private Handler mHandler;
	/**
	 * Action codes travel in Message.arg1, and the handler's switch must use these same values.
	 */
	private final int TYPE_INSERT = 0;
	private final int TYPE_UPDATE = 1;
	private final int TYPE_DELETE = 2;
	

	public UIStatusListener(){
		mHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Object obj = msg.obj;
				int type = msg.arg1;
				switch (type) {
				//Insert
				case TYPE_INSERT:
					// Map is checked before Entry; a null obj or an object of any other type is
					// dropped without a callback.
					if(obj instanceof Map) {
						onInsertUI((Map<String, DownloadInfo>) obj);
					}else if(obj instanceof Entry){
						Entry entry = (Entry)obj;
						onInsertUI(entry.key, entry.value);
					}
					break;
				//update
				case TYPE_UPDATE:
					if(obj instanceof Map) {
						onChangeUI((Map<String, DownloadInfo>) obj);
					}else if(obj instanceof Entry){
						Entry entry = (Entry)obj;
						onChangeUI(entry.key, entry.value);
					}
					break;
				//delete
				case TYPE_DELETE:
					if(obj instanceof Map) {
						onDeleteUI((Map<String, DownloadInfo>) obj);
					}else if(obj instanceof Entry){
						Entry entry = (Entry)obj;
						onDeleteUI(entry.key, entry.value);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	private void sendMessage(Object obj, int actionType) {
		// The what code 10000 is never read by handleMessage, so dispatch depends on arg1 alone.
		Message msg = mHandler.obtainMessage(10000);
		msg.obj = obj;
		msg.arg1 = actionType;
		msg.sendToTarget();
	}

	@Override
	public void onChange(String key, DownloadInfo info) {
		// Message.obj holds one object, so the key and info are packed together here and unpacked
		// in handleMessage.
		final Entry entry = new Entry(key, info);
		sendMessage(entry, TYPE_UPDATE);
	}

	@Override
	public void onDelete(String key, DownloadInfo info) {
		final Entry entry = new Entry(key, info);
		sendMessage(entry, TYPE_DELETE);
	}

	@Override
	public void onInsert(String key, DownloadInfo info) {
		final Entry entry = new Entry(key, info);
		sendMessage(entry, TYPE_INSERT);
	}

	@Override
	public void onChange(Map<String, DownloadInfo> map) {
		// The map reference itself is posted, not a copy, so changes the sender makes before the
		// message is handled are visible to onChangeUI.
		sendMessage(map, TYPE_UPDATE);
	}

	@Override
	public void onDelete(Map<String, DownloadInfo> map) {
		sendMessage(map, TYPE_DELETE);
	}

	@Override
	public void onInsert(Map<String, DownloadInfo> map) {
		sendMessage(map, TYPE_INSERT);
	}
	
	/**
	 * Fields are package-private and are read directly by the handler.
	 */
	public static class Entry{
		String key;
		DownloadInfo value;
		public Entry(String key, DownloadInfo value){
			this.key = key;
			this.value = value;
		}
	}

	/**
	 * 插入数据时在主线程回调
	 * @param map 插入的数据
	 */
	public abstract void onInsertUI(Map<String, DownloadInfo> map);

	/**
	 * 插入数据时在主线程回调
	 * @param key 插入数据的key
	 * @param info 插入的数据
	 */
	public abstract void onInsertUI(String key, DownloadInfo info);
	
	/**
	 * 更新数据时在主线程回调
	 * @param map 更新的数据
	 */
	public abstract void onChangeUI(Map<String, DownloadInfo> map);

	/**
	 * 更新数据时在主线程回调
	 * @param key 更新数据的key
	 * @param info 更新的数据
	 */
	public abstract void onChangeUI(String key, DownloadInfo info);
	
	/**
	 * 删除数据时在主线程回调
	 * @param map 删除的数据
	 */
	public abstract void onDeleteUI(Map<String, DownloadInfo> map);

	/**
	 * 删除数据时在主线程回调
	 * @param key 删除数据的key
	 * @param info 删除的数据
	 */
	public abstract void onDeleteUI(String key, DownloadInfo info);
}
