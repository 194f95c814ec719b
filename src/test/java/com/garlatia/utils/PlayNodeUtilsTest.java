/*
 * Builds a small device tree of PlayNode values and checks how PlayNodeUtils orders it, finds
 * nodes by id and lays out the expanded tree with each recorder followed by its channels.
 */
package com.garlatia.utils;

import com.Player.web.response.DevItemInfo;
import com.garlatia.entity.PlayNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Ordering and lookups of the device tree. */
@RunWith(RobolectricTestRunner.class)
public class PlayNodeUtilsTest {

	/**
	 * Fills a DevItemInfo and converts it with PlayNode.fromDevItemInfo; every node gets the same
	 * connection JSON, whose user becomes dev_user.
	 */
	static PlayNode node(String id, String parent, String name, int type, int channel) {
		DevItemInfo info = new DevItemInfo();
		info.node_id = id;
		info.parent_node_id = parent;
		info.node_name = name;
		info.node_type = type;
		info.dev_ch_no = channel;
		info.conn_params = "{\"user\":\"admin\"}";
		return PlayNode.fromDevItemInfo(info);
	}

	static List<String> ids(List<PlayNode> nodes) {
		List<String> ids = new ArrayList<String>();
		for (PlayNode n : nodes) ids.add(n.getDeviceId());
		return ids;
	}

	@Test
	public void sortsByKindChannelAndNameAndFindsTreeMembers() {
		List<PlayNode> nodes = new ArrayList<PlayNode>(Arrays.asList(
				node("c2", "r", "CH2", 2, 1), node("cam", "0", "Yard", 2, 0), node("c1", "r", "CH1", 2, 0),
				node("r", "0", "NVR", 1, 0), node("b", "0", "attic", 2, 0)));
		PlayNodeUtils.processNodes(nodes);
		// The type 1 node comes first, then channel 0 before channel 1, with names compared
		// ignoring case: attic, CH1, Yard is that order only when case is ignored.
		assertEquals(Arrays.asList("r", "b", "c1", "cam", "c2"), ids(nodes));
		// c2's parent is the recorder r, while cam sits at the top with parent "0".
		assertTrue(PlayNodeUtils.findNodeById(nodes, "c2").isRecorderChannel());
		assertFalse(PlayNodeUtils.findNodeById(nodes, "cam").isRecorderChannel());
		assertEquals("admin", PlayNodeUtils.findNodeById(nodes, "cam").dev_user);
		assertNull(PlayNodeUtils.findNodeById(nodes, "none"));

		List<PlayNode> tree = PlayNodeUtils.getExpandedNodes(nodes);
		// Each node's children follow it: r, c1, c2, then the top-level b and cam; a camera's
		// child list holds only itself.
		assertEquals(Arrays.asList("r", "c1", "c2", "b", "cam"), ids(tree));
		PlayNode recorder = PlayNodeUtils.findNodeById(nodes, "r");
		assertEquals(Arrays.asList("c1", "c2"), ids(PlayNodeUtils.getChildNodes(recorder, tree)));
		assertEquals(Arrays.asList("cam"), ids(PlayNodeUtils.getChildNodes(PlayNodeUtils.findNodeById(nodes, "cam"), tree)));
	}
}
