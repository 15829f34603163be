package com.cmcm.game.core.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.cmcm.game.core.internal.ServiceListener.BindResult;
import com.cmcm.game.core.ipc.IAssociation;

/**
 * Receives the bind result from the remote service and reports either success or failure to the
 * owner's callback.
 */
class BindConnection implements ServiceConnection {
	
	final ServiceListener owner;
	
	BindConnection(ServiceListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		IAssociation association = IAssociation.Stub.asInterface(service);
		BindResult result = owner.new BindResult();
		try {
			result.count = association.getCount();
			result.level = association.getLevel();
			result.version = association.getVersion();
			// The name arrives Base64-encoded and AES-encrypted. It is decoded first and then
			// decrypted with the fixed key.
			byte[] plain = Crypto.aesDecrypt("PLACEHOLDER_KEY!",
					Base64.decode(association.getName(), Base64.DEFAULT));
			result.text = new String(plain);
		} catch (RemoteException | RuntimeException ignore) {
		}
		// A RemoteException, or a name that does not decode or decrypt, leaves the result partly
		// filled. An unset level or an empty name then takes this failure path rather than
		// reporting a partial result.
		if (result.level != 1 || TextUtils.isEmpty(result.text)) {
			if (owner.callback != null) {
				owner.callback.onBindResult(false);
			}
			return;
		}
		if (owner.callback != null) {
			owner.callback.onBindResult(result);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
