/*
 * Lists the map filters, each pairing a display label with an integer code running from 0 to 10 in
 * declaration order.
 */
package it.vallatia.limet.Model;

public enum FilterMappa {
    TEMP_ATTUALE("Temp Attuale", 0),
    TEMP_MASSIMA("Temp Massima", 1),
    TEMP_MINIMA("Temp Minima", 2),
    DEW_POINT("Dew Point", 3),
    WIND_CHILL("Wind Chill", 4),
    UMIDITA_ATTUALE("Umidità Attuale", 5),
    VENTO("Vento", 6),
    PIOGGIA_ATTUALE ("Pioggia", 7),
    PIOGGIA_MESE ("Pioggia Mese", 8),
    PIOGGIA_ANNO("Pioggia Anno", 9),
    PRESSIONE ("Pressione", 10);

    private String stringValue;
    private int intValue;

    private FilterMappa(String toString, int value) {
        stringValue = toString;
        intValue = value;
    }

    public int getIntValue() {
        return intValue;
    }

    /**
     * Enum constants are single shared instances, so this change is seen everywhere the constant
     * is used.
     */
    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    /**
     * stampa il nome esteso del Filtro selezionato
     */
    @Override
    public String toString() {
        // valueOf still expects the constant name, not this label.
        return stringValue;
    }

}
