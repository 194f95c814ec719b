package com.garlatia.entity;

import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;
import com.Player.web.response.DevItemInfo;

import java.io.Serializable;

/**
 * A node of the device tree: a directory, a recorder (DVR), or a camera, which is either on its
 * own or a channel of a recorder.
 */
public class PlayNode implements Serializable {
	public TFileListNode node;
	/** The device's umid; the channels of a recorder share it. */
	public String umid;
	public int dev_ch_no;
	public String dev_user;
	/** JSON connection parameters, read by TDevNodeInfor.changeToTDevNodeInfor. */
	public String connecParams;
	/** A recorder shows its channels. */
	public boolean isExanble;
	/** A camera that is a channel of a recorder. */
	public boolean parentIsDvr;
	/** 1 when ticked in a node list. */
	public int selectState;

	public static PlayNode fromDevItemInfo(DevItemInfo info) {
		TFileListNode node = new TFileListNode();
		node.dwNodeId = info.node_id;
		node.dwParentNodeId = info.parent_node_id;
		node.sNodeName = info.node_name;
		node.iNodeType = info.node_type;
		node.id_type = info.id_type;
		node.usVendorId = info.vendor_id;
		node.iConnMode = info.conn_mode;
		node.sDevId = info.dev_id;
		node.ucDevState = info.dev_state;
		PlayNode playNode = new PlayNode();
		playNode.node = node;
		playNode.umid = info.dev_id;
		playNode.dev_ch_no = info.dev_ch_no;
		playNode.connecParams = info.conn_params;
		playNode.dev_user = TDevNodeInfor.changeToTDevNodeInfor(info.conn_params, info.conn_mode).pDevUser;
		return playNode;
	}

	public TFileListNode getNode() {
		return node;
	}

	public TFileListNode getNodeInfo() {
		return node;
	}

	public String getName() {
		return node.sNodeName;
	}

	public String getNodeName() {
		return node.sNodeName;
	}

	public String getParentId() {
		return node.dwParentNodeId;
	}

	/** The id the player calls take: the node's id. */
	public String getDeviceId() {
		return node.dwNodeId;
	}

	public int getChannel() {
		return dev_ch_no;
	}

	public int getDeviceType() {
		return node.id_type;
	}

	public String getConnParams() {
		return connecParams;
	}

	public boolean isDirectory() {
		return node.iNodeType == 0;
	}

	public boolean isDvr() {
		return node.iNodeType == 1;
	}

	public boolean isCamera() {
		return node.iNodeType == 2;
	}

	public boolean isDevice() {
		return !isDirectory();
	}

	public boolean isRecorder() {
		return isDvr();
	}

	public boolean isRecorderChannel() {
		return isCamera() && parentIsDvr;
	}

	/** A recorder has no picture of its own: its channels have. */
	public boolean isViewHidden() {
		return isDvr();
	}
}
