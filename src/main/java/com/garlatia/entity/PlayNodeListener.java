package com.garlatia.entity;

import java.util.List;

/**
 * Receives the nodes picked on the device list page.
 */
public interface PlayNodeListener {
	void onNodeSelected(PlayNode node);

	void onNodesSelected(List<PlayNode> nodes, String source);
}
