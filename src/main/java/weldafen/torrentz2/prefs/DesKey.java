/*
 * Wraps a DES SecretKey derived from the UTF-8 bytes of a string, of which DESKeySpec uses the
 * first 8. If creating the key fails, the key stays null.
 */
package weldafen.torrentz2.prefs;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesKey
{


	SecretKey key;


	public DesKey( String key )
	{

		try
		{

			DESKeySpec keySpec = new DESKeySpec( key.getBytes( "UTF-8" ) );
			this.key = SecretKeyFactory.getInstance( "DES" ).generateSecret( keySpec );

		}

		catch ( Exception ignore )
		{
		}

	}

}
