/*
 * Opens the app's default SharedPreferences and keeps an editor and a DesKey built from a fixed
 * string next to them. getPrefs is the only member that exposes anything, returning the
 * preferences object. The editor is created once in the constructor and is shared by whatever uses
 * this instance.
 */
package weldafen.torrentz2.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsStore
{


	DesKey desKey;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;


	@SuppressLint( "CommitPrefEdits" )
	public SettingsStore( Context context )
	{

		this.prefs = PreferenceManager.getDefaultSharedPreferences( context );
		this.editor = this.prefs.edit();

		this.desKey = new DesKey( "QluTG2YQPe1r14xTUpUAjlqsd0yEjGbuKD^?kIz1{%l(qX,(iD3t5rR4S4j4#X;z@0u!\"59;X(wbIJjYX'9}4ixt/y1@/sup." );

	}


	public SharedPreferences getPrefs()
	{
		return this.prefs;
	}

}
