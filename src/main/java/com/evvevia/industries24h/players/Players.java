package com.evvevia.industries24h.players;

import java.util.ArrayList;

/**
 * Response of a PLAYERS tab URL: {"players":[...]}.
 */
public class Players {

	public ArrayList<Player> players;
}
