/*
 * Single-method callback that receives a RadarMappe from its caller.
 */
package it.vallatia.limet.Interfaces;

import it.vallatia.limet.Model.RadarMappe;

public interface RadarMappeListener {

    void onClick(RadarMappe radarMappe);

}
