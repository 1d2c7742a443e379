/*
 * Wraps a single instantPremiere so it can be passed around as one object.
 */
package com.jalridex.hitofm.Model;

public class instantPremiereEvent {
    public instantPremiere instantPremiere;

    public instantPremiereEvent(instantPremiere instantPremiere) {
        this.instantPremiere = instantPremiere;
    }

}
