package com.evvevia.industries24h.players;

/**
 * One player card of a PLAYERS tab. Every field is shown as it comes; a missing one shows as
 * "null" (jerseyNumber as 0).
 */
public class Player {

	public String name;
	public String position;
	public int jerseyNumber;
	public String dateOfBirth;
	public String nationality;
	public String contractUntil;
	public String imageUrl;
}
