/*
 * Holds one current message string limited to a whitelist: setMessage rejects any value that was
 * not first added through addToValidMessageList.
 */
package org.seltarix.gui;

import java.util.ArrayList;

public class ModelMessages
{

	private String message;
	private ArrayList<String> valid_message_list;

	public ModelMessages()
	{
		valid_message_list = new ArrayList<String>();
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage( String message )
	{
		// Matching uses the list's equals-based contains, so null passes only if null was added.
		// Removing an entry does not clear a current message already set to it.
		if ( !isMessageValid( message ) )
		{
			throw new IllegalArgumentException( "message: " + message
					+ " not found in valid_message_list "
					+ valid_message_list.toString() );
		}
		this.message = message;
	}

	public void addToValidMessageList( String message )
	{
		valid_message_list.add( message );
	}
	
	public void removeValidFromMessageList( String message )
	{
		valid_message_list.remove( message );
	}
	

	private boolean isMessageValid( String message )
	{
		if ( valid_message_list.contains( message ) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
