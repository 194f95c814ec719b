/*
 * Bundles a node, a video list result and start and end times as public fields.
 */
package com.garlatia.entity;

import com.Player.Source.TDateTime;

import java.io.Serializable;

public class PlayBackMsg implements Serializable {
    public VideoListResult data;
    public TDateTime endTDateTime;
    public PlayNode node;
    public TDateTime startDateTime;
}
