package com.garlatia.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Player.Core.PlayerClient;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.ClientCore;
import com.garlatia.AppMain;
import com.garlatia.entity.PlayNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lookups and ordering over the device tree's nodes.
 */
public class PlayNodeUtils {
	/** The device whose recordings were searched last. */
	public static String currentDeviceId;

	/** The node with this node id, or null. */
	public static PlayNode findNodeById(List<PlayNode> nodes, String nodeId) {
		for (PlayNode node : nodes) {
			if (node.node.dwNodeId.equals(nodeId)) {
				return node;
			}
		}
		return null;
	}

	/** Directories, then recorders, then cameras; each kind by channel, then by name. */
	public static void sortNodes(List<PlayNode> nodes) {
		Collections.sort(nodes, new Comparator<PlayNode>() {
			@Override
			public int compare(PlayNode a, PlayNode b) {
				if (a.node.iNodeType != b.node.iNodeType) {
					return a.node.iNodeType - b.node.iNodeType;
				}
				if (a.dev_ch_no != b.dev_ch_no) {
					return a.dev_ch_no - b.dev_ch_no;
				}
				return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
			}
		});
	}

	/** Nothing ticked, and each camera knows whether it is a recorder's channel. */
	public static void initStates(List<PlayNode> nodes) {
		for (PlayNode node : nodes) {
			node.selectState = 0;
			PlayNode parent = findNodeById(nodes, String.valueOf(node.getParentId()));
			node.parentIsDvr = node.isCamera() && parent != null && parent.isDvr();
		}
	}

	/** A freshly loaded list: states set, then sorted. */
	public static void processNodes(List<PlayNode> nodes) {
		initStates(nodes);
		sortNodes(nodes);
	}

	/** The nodes whose parent is the given node; a camera is its own only channel. */
	public static List<PlayNode> getChildNodes(PlayNode parent, List<PlayNode> nodes) {
		List<PlayNode> children = new ArrayList<PlayNode>();
		for (PlayNode node : nodes) {
			if (parent.node.dwNodeId.equals(node.getParentId())) {
				children.add(node);
			}
		}
		if (children.isEmpty() && parent.isCamera()) {
			children.add(parent);
		}
		return children;
	}

	/** The whole tree in list order: each top node followed by its children. */
	public static List<PlayNode> getExpandedNodes(List<PlayNode> nodes) {
		List<PlayNode> expanded = new ArrayList<PlayNode>();
		for (PlayNode node : nodes) {
			if (findNodeById(nodes, String.valueOf(node.getParentId())) == null) {
				expanded.add(node);
				for (PlayNode child : nodes) {
					if (node.node.dwNodeId.equals(child.getParentId())) {
						expanded.add(child);
					}
				}
			}
		}
		return expanded;
	}

	/**
	 * Loads the node list again (the account's or the local one, as the client is set) into the
	 * app after a device was changed through the player client. May be called from any thread.
	 */
	public static void refreshNodes(PlayerClient playerClient, final AppMain app) {
		final ClientCore core = ClientCore.getInstance();
		core.getNodeList(core.isLocalList(), "", 0, 0, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				setNodes(app, (ResponseDevList) msg.obj);
			}
		});
	}

	/** Puts the nodes of a node list reply into the app (see processNodes); false when it failed. */
	public static boolean setNodes(AppMain app, ResponseDevList result) {
		if (result == null || result.h == null || result.h.e != 200) {
			return false;
		}
		List<PlayNode> nodes = new ArrayList<PlayNode>();
		for (DevItemInfo info : result.b.nodes) {
			if (info != null) {
				nodes.add(PlayNode.fromDevItemInfo(info));
			}
		}
		processNodes(nodes);
		app.setPlayNodes(nodes);
		return true;
	}
}
