// Stand-in for the store SDK (stubs/): player with an id derived from the account and a signature over id+ts. Not the real SDK.
package com.huawei.hms.jos.games.player;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Player {
	private final String account;
	private final String playerId;
	private final String signTs;
	private final String playerSign;

	public Player(String account) {
		this.account = account;
		UUID uuid = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8));
		playerId = String.valueOf(uuid.getMostSignificantBits() & Long.MAX_VALUE);
		signTs = String.valueOf(System.currentTimeMillis());
		// Here the sign is a local SHA-256 of playerId plus signTs, not a signature issued by the
		// server as in the real SDK.
		playerSign = Base64.encodeToString(sha256(playerId + signTs), Base64.NO_WRAP);
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getDisplayName() {
		return account;
	}

	public int getLevel() {
		return 1;
	}

	public String getSignTs() {
		return signTs;
	}

	public String getPlayerSign() {
		return playerSign;
	}

	private static byte[] sha256(String s) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
