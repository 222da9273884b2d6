/*
 * Keeps one shared manager that registers broadcast receivers on a Context and records them in a
 * static list. A receiver is registered only if it is not already in the list, and unregistered
 * only if it is. The first Context passed to getInstance is kept; later calls ignore their
 * argument.
 */
package com.rentalio.customui.thumbnails;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Iterator;

public class ReceiverManager
{
	private Context _context;
	private static ArrayList<BroadcastReceiver> _receivers = new ArrayList<BroadcastReceiver>();
	private static ReceiverManager _ref;

	private ReceiverManager(Context c)
	{
		_context = c;
	}

	public static synchronized ReceiverManager getInstance(Context c)
	{
		if (_ref == null)
		{
			_ref = new ReceiverManager(c);
		}
		return _ref;
	}

	public void registerReceiver(BroadcastReceiver br, IntentFilter filter)
	{
		// This check means a second register call with the same receiver does nothing, even if its
		// filter differs.
		if (!isReceiverRegistered(br))
		{
			_receivers.add(br);
			_context.registerReceiver(br, filter);
		}
	}

	public boolean isReceiverRegistered(BroadcastReceiver br)
	{
		return _receivers.contains(br);
	}

	public void unregisterReceiver(BroadcastReceiver br)
	{
		if (isReceiverRegistered(br))
		{
			_receivers.remove(br);
			_context.unregisterReceiver(br);
		}
	}

	public void unregisterAllReceivers()
	{
		try
		{
			synchronized (_receivers)
			{
				Iterator<BroadcastReceiver> iterateMyList = _receivers.iterator();
				while (iterateMyList.hasNext())
				{
					BroadcastReceiver br = iterateMyList.next();
					// Each receiver is removed through the iterator before the Context unregisters
					// it. If unregisterReceiver throws, the catch below ends the whole loop, and
					// the receivers not yet reached stay in the list.
					if (isReceiverRegistered(br))
					{
						// remove through the iterator so the loop can go on
						iterateMyList.remove();
						_context.unregisterReceiver(br);
					}
				}

			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
