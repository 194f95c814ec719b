/*
 * An abstract player manager base that only stores one init-success listener, written by a setter
 * and read by a getter with another name.
 */
package com.garlaza.cloudvisual;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public abstract class BasePlayerManager implements IPlayerManager {
	
	public IPlayerInitSuccessListener playerInitSuccessListener;
	
	public IPlayerInitSuccessListener getPlayerPreparedSuccessListener()
	{
		return playerInitSuccessListener;
	}
	
	
	
	public void setPlayerInitSuccessListener(IPlayerInitSuccessListener listener)
	{
		this.playerInitSuccessListener=listener;
	}

}
