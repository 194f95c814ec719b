/*
 * Holds the process-wide state that the app's screens share: the device tree of play nodes, the
 * player client, recent and pending message lists, the device config, a selected index and a
 * timestamp. onCreate builds the lists and the player client and initialises the ClientCore
 * singleton, then AppInitializer and the Umeng analytics SDK. The node, message, client and device
 * accessors are synchronized on the application object. The pending-message, index, timestamp and
 * session accessors are not synchronized. Getters hand out the stored list objects themselves.
 */
package com.garlatia;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.Player.Core.PlayerClient;
import com.Player.Core.PlayerCore;
import com.Player.web.websocket.ClientCore;
import com.garlatia.entity.DeviceConfig;
import com.garlatia.entity.MessageInfo;
import com.garlatia.entity.PlayNode;
import com.garlatia.utils.AppInitializer;
import com.garlatia.utils.PlayNodeUtils;
import com.garlatia.utils.SessionManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.dalbetra.R;

import java.util.ArrayList;
import java.util.List;

public class AppMain extends Application
{
	/**
	 * Holds only camera and DVR nodes, because setPlayNodes filters out everything else; the list
	 * is replaced as a whole rather than edited in place.
	 */
	private List<PlayNode> playNodes;
	private ClientCore clientCore;
	private PlayerClient playerClient;
	private ArrayList<MessageInfo> recentMessages;
	private DeviceConfig deviceInfo;

	private boolean isReady;
	private SessionManager sessionManager;
	private ArrayList<MessageInfo> pendingMessages;

	private int selectedIndex = 0;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override public void onCreate() {
		// The fields are built before super.onCreate and AppInitializer.init run, so getters
		// reached from those calls return non-null lists.
		clientCore = ClientCore.getInstance();
		PlayerCore.isNewRecordMode = true;
		playerClient = new PlayerClient();
		playNodes = new ArrayList<PlayNode>();
		recentMessages = new ArrayList<>();
		setPendingMessages(new ArrayList<MessageInfo>());
		ClientCore.getInstance().init(this);
		super.onCreate();
		AppInitializer.init(this);
		//友盟配置
		UMConfigure.init(this,"YOUR_UMENG_APP_KEY",getResources().getString(R.string.app_name),UMConfigure.DEVICE_TYPE_PHONE,"");
		UMConfigure.setLogEnabled(false); // 关闭日志
		//开启分析
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
	}



	@Override public void onLowMemory() {
		super.onLowMemory();
	}

	@Override public void onTerminate() {
		Log.w("Application", "Application destroy");
		super.onTerminate();
	}

	public synchronized List<PlayNode> getPlayNodes(){
		return playNodes;
	}

	// Top nodes (DVRs and lone cameras), each DVR followed by its camera children when expanded
	public synchronized List<PlayNode> getVisibleNodes(){
		// A node is listed at top level if it is a DVR or its parent id matches no node in the
		// list. If that node is expanded, every camera whose parent id equals its dwNodeId follows
		// it and is flagged parentIsDvr. Example: DVR A (expanded), camera a1 under A, camera b
		// whose parent is absent gives A, a1, b. A camera under a collapsed DVR is left out.
		List<PlayNode> visibleNodes = new ArrayList<>();
		for (int i=0;i<playNodes.size();i++){
			PlayNode playNode = playNodes.get(i);
			if (playNode.isDvr() || PlayNodeUtils.findNodeById(playNodes, playNode.getParentId()) == null){
				visibleNodes.add(playNode);
				if (playNode.isExanble){
					for (int j=0;j<playNodes.size();j++){
						PlayNode node = playNodes.get(j);
						if (node.getParentId().equals(playNode.getNodeInfo().dwNodeId)&&node.isCamera()){
							node.parentIsDvr=true;
							visibleNodes.add(node);
						}
					}
				}
			}
		}
		return visibleNodes;
	}

	public synchronized List<PlayNode> getExpandedNodes(){
		return PlayNodeUtils.getExpandedNodes(playNodes);
	}

	public synchronized void setPlayNodes(List<PlayNode> playNodes) {
		// Copies into a new list and keeps only camera or DVR nodes, so later changes to the
		// caller's list do not reach this field. Example: [DVR, other, camera] becomes [DVR,
		// camera].
		List<PlayNode> results = new ArrayList<>();
		for (int i=0;i<playNodes.size();i++){
			if (playNodes.get(i).isCamera()||playNodes.get(i).isDvr()){
				results.add(playNodes.get(i));
			}
		}
		this.playNodes = results;
	}

	public synchronized ArrayList<MessageInfo> getRecentMessages() {
		return recentMessages;
	}
	public synchronized void  setRecentMessages(ArrayList<MessageInfo> recentMessages){
		this.recentMessages = recentMessages;
	}

	public synchronized PlayerClient getPlayerClient() {
		return playerClient;
	}

	public synchronized void clearPlayerClient() {
		// After this call getPlayerClient returns null until setPlayerClient stores a new client.
		playerClient = null;
	}

	public synchronized void setPlayerClient(PlayerClient playerClient) {
		this.playerClient = playerClient;
	}

	public synchronized DeviceConfig getDeviceInfo() {
		return deviceInfo;
	}

	public synchronized void setDeviceInfo(DeviceConfig deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setPendingMessages(ArrayList<MessageInfo> pendingMessages){
		this.pendingMessages = pendingMessages;
	}

	public ArrayList<MessageInfo> getPendingMessages(){
		return pendingMessages;
	}

	private long timestamp = 0L;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public SessionManager initSessionManager(){
		// The static stopped flag is reset before the new manager is created; the earlier manager
		// reference is dropped without being touched here.
		SessionManager.stopped = false;
		sessionManager = new SessionManager();
		return sessionManager;
	}

	public void setClientCore(ClientCore client) {
		// Replaces the instance that onCreate took from ClientCore.getInstance().
		this.clientCore = client;
	}
}
