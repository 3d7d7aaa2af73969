/*
 * Holds one forecast entry read from JSON: six text sections copied as they are, plus a date
 * reformatted for display. Both constructors do the same parsing, and the one that takes fascia
 * also appends a time-range label chosen by that code. Every key is optional, and a missing one
 * silently leaves its field null.
 */
package it.vallatia.limet.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Previsione {

    String avvisi;
    String cielo;
    String venti;
    String mari;
    String temperature;
    String situazione;
    /**
     * Holds the already formatted display date, not the raw eight-digit value.
     */
    String data;

    public Previsione() {
    }

    /**
     * Missing keys are swallowed without any log, so absent sections stay null.
     */
    public Previsione(JSONObject o) {

        try {
            this.setAvvisi(o.getString("avvisi"));
        } catch (JSONException e) {
        }
        try {
            this.setCielo(o.getString("cielo"));
        } catch (JSONException e) {
        }
        try {
            this.setVenti(o.getString("venti"));
        } catch (JSONException e) {

        }

        try {
            this.setMari(o.getString("mari"));
        } catch (JSONException e) {
        }

        try {
            this.setTemperature(o.getString("temperature"));
        } catch (JSONException e) {

        }

        try {
            this.setSituazione(o.getString("situazione"));
        } catch (JSONException e) {
        }

        try {
            // The date arrives as eight digits, year then month then day. It is reformatted into
            // the full weekday, the day, the full month name and the year, using the default
            // locale.
            String s = o.getString("data");
            if (s != null) {
                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyyMMdd").parse(s);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE dd MMMM yyyy");
                    String formattedData = simpleDateFormat.format(date);

                    this.setData(formattedData);

                } catch (ParseException e) {
                    // An unparseable date prints a stack trace and leaves data null, while the
                    // other fields are already set.
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Does the same parsing as the one-argument constructor, plus a half-day label on the date.
     */
    public Previsione(JSONObject o, int fascia) {

        try {
            this.setAvvisi(o.getString("avvisi"));
        } catch (JSONException e) {
        }
        try {
            this.setCielo(o.getString("cielo"));
        } catch (JSONException e) {
        }
        try {
            this.setVenti(o.getString("venti"));
        } catch (JSONException e) {

        }

        try {
            this.setMari(o.getString("mari"));
        } catch (JSONException e) {
        }

        try {
            this.setTemperature(o.getString("temperature"));
        } catch (JSONException e) {

        }

        try {
            this.setSituazione(o.getString("situazione"));
        } catch (JSONException e) {
        }

        try {
            String s = o.getString("data");
            if (s != null) {
                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyyMMdd").parse(s);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE dd MMMM yyyy");
                    String formattedData = simpleDateFormat.format(date);

                    if (formattedData != null) {
                        // fascia 0 adds " (h 0 - 12)" and fascia 1 adds " (h 12 - 24)". Any other
                        // value, for example 2, leaves the date with no suffix.
                        if (fascia == 0) {
                            formattedData += " (h 0 - 12)";
                        } else if (fascia == 1) {
                            formattedData += " (h 12 - 24)";
                        }
                    }

                    this.setData(formattedData);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
        }
    }

    public String getAvvisi() {
        return avvisi;
    }
    public void setAvvisi(String avvisi) {
        this.avvisi = avvisi;
    }

    public String getCielo() {
        return cielo;
    }
    public void setCielo(String cielo) {
        this.cielo = cielo;
    }

    public String getVenti() {
        return venti;
    }
    public void setVenti(String venti) {
        this.venti = venti;
    }

    public String getMari() {
        return mari;
    }

    public void setMari(String mari) {
        this.mari = mari;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getSituazione() {
        return situazione;
    }
    public void setSituazione(String situazione) {
        this.situazione = situazione;
    }

    /**
     * Returns the formatted text, with the half-day suffix when the object was built by the
     * two-argument constructor.
     */
    public String getData() {
        return data;
    }
    public void setData(String data) {
        this.data = data;
    }

}
