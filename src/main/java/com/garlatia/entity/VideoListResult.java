package com.garlatia.entity;

import com.Player.Source.TVideoFile;

import java.io.Serializable;
import java.util.List;

/**
 * The recordings found for one device, handed between screens as an extra.
 */
public class VideoListResult implements Serializable {
	public List<TVideoFile> multiData;
}
