/*
 * Binds a ShowSuscriptionFragment's view fields to views looked up in a source layout and sends
 * clicks on the cancel view to the fragment's onViewClicked. unbind undoes both steps. The
 * constructor must run first, and unbind may run only once, because it clears target and a second
 * call then throws.
 */
package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class ShowSuscriptionFragment_ViewBinding implements Unbinder
{
	private ShowSuscriptionFragment target;

	/**
	 * Kept so unbind can remove the click listener from the same view it was set on.
	 */
	private View viewCancelSuscription;

	public
	ShowSuscriptionFragment_ViewBinding( final ShowSuscriptionFragment target, View source )
	{
		this.target = target;

		View
					   view;
		// Each lookup fails with the quoted description if the id is absent or the view is not the
		// stated type, so a layout mismatch shows up at bind time rather than later as a null
		// field.
		target.tvSuscName = Utils.findRequiredViewAsType( source, R.id.tv_susc_name, "field 'tvSuscName'", TextView.class );
		target.tvSuscPrice = Utils.findRequiredViewAsType( source, R.id.tv_susc_price, "field 'tvSuscPrice'", TextView.class );
		target.tvSuscDays = Utils.findRequiredViewAsType( source, R.id.tv_subsc_days, "field 'tvSuscDays'", TextView.class );
		target.tvSuscTime = Utils.findRequiredViewAsType( source, R.id.tv_susc_time, "field 'tvSuscTime'", TextView.class );
		target.tvSuscDevices = Utils.findRequiredViewAsType( source, R.id.tv_subsc_devices, "field 'tvSuscDevices'", TextView.class );
		target.tvSuscDesc = Utils.findRequiredViewAsType( source, R.id.tv_subsc_desc, "field 'tvSuscDesc'", TextView.class );
		target.cancelSuscriptionContainer = Utils.findRequiredViewAsType( source, R.id.cancel_suscription_container, "field 'cancelSuscriptionContainer'", LinearLayout.class );
		// Only a plain View is needed here, because this view is used just for its click listener
		// and is not stored on the fragment.
		view = Utils.findRequiredView( source, R.id.cancel_suscription, "method 'onViewClicked'" );
		viewCancelSuscription = view;
		// Butter Knife's debouncing listener drops clicks that arrive in quick succession, so one
		// tap reaches onViewClicked once.
		view.setOnClickListener( new DebouncingOnClickListener()
		{
			@Override
			public void doClick( View v )
			{
				target.onViewClicked();
			}
		} );
	}

	@Override
	public void unbind()
	{
		ShowSuscriptionFragment target = this.target;
		if( target == null )
			throw new IllegalStateException( "Bindings already cleared." );
		// Clearing target before the fields means a repeated unbind hits the guard above instead
		// of running twice.
		this.target = null;

		target.tvSuscName = null;
		target.tvSuscPrice = null;
		target.tvSuscDays = null;
		target.tvSuscTime = null;
		target.tvSuscDevices = null;
		target.tvSuscDesc = null;
		target.cancelSuscriptionContainer = null;

		// Removing the listener drops the anonymous listener's reference to target, so the view no
		// longer keeps the fragment reachable.
		viewCancelSuscription.setOnClickListener( null );
		viewCancelSuscription = null;
	}
}
