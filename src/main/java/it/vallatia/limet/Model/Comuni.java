/*
 * Holds one municipality record built from a JSON object. The constructor copies five keys into
 * fields, reading each in its own try block, so a missing or mistyped key is reported on standard
 * output and skipped while the rest still load.
 */
package it.vallatia.limet.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class Comuni {

    int id;
    String comune;
    int zona;
    String prov;
    int idStazione;



    public Comuni() {
    }

    /**
     * Fields whose key fails keep their Java defaults, 0 for the ints and null for the Strings, so
     * callers cannot tell an absent id from an id of 0.
     */
    public Comuni(JSONObject o) {

        try {
            this.setId(o.getInt("id"));
        } catch (JSONException e) {
            // Prints only the key name, not the exception.
            System.out.println("id");
        }

        try {
            this.setComune(o.getString("comune"));
        } catch (JSONException e) {
            System.out.println("comune");
        }

        try {
            this.setZona(o.getInt("zona"));
        } catch (JSONException e) {
            System.out.println("zona");
        }

        try {
            this.setProv(o.getString("prov"));
        } catch (JSONException e) {
            System.out.println("prov");
        }

        try {
            this.setIdStazione(o.getInt("idStazione"));
        } catch (JSONException e) {
            System.out.println("idStazione");
        }

    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public String getComune() {
        return comune;
    }
    public void setComune(String comune) {
        this.comune = comune;
    }

    public int getZona() {
        return zona;
    }
    public void setZona(int zona) {
        this.zona = zona;
    }

    public String getProv() {
        return prov;
    }
    public void setProv(String prov) {
        this.prov = prov;
    }

    public int getIdStazione() {
        return idStazione;
    }
    public void setIdStazione(int idStazione) {
        this.idStazione = idStazione;
    }

}
