package com.garlatia.fragment;

import android.app.Activity;
import android.content.Intent;

import com.Player.Source.TDateTime;
import com.garlatia.activity.AcAddToPlay;
import com.garlatia.entity.PlayNode;
import com.garlatia.entity.VideoListResult;

import java.util.List;

/**
 * The records page of the pager style: the playback list, which takes the search's result itself
 * (AcMainStyle does not hand results on).
 */
public class RecordFragment extends PlaybackListFragment {

	@Override
	protected void search() {
		startActivityForResult(new Intent(getActivity(), AcAddToPlay.class).putExtra("isPlayBack", true), 3);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			setNodes((List<PlayNode>) data.getSerializableExtra("playNode"));
			setRecords((TDateTime) data.getSerializableExtra("startDateTime"),
					(TDateTime) data.getSerializableExtra("endTDateTime"),
					(List<VideoListResult>) data.getSerializableExtra("vedioList"));
		}
	}
}
