package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * An interactivity handed to the player.
 */
public class Interactivity implements Serializable {
}
