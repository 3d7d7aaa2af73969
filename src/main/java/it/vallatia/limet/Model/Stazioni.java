/*
 * Holds one weather station's descriptive fields and its latest raw reading, built either from a
 * JSON object or from an Android Parcel, and written back to a Parcel in the same field order.
 * getDatiRealSplitted splits the reading text in datireal into newline-separated entries. Each
 * measurement accessor then picks a fixed entry index, choosing between two index layouts
 * according to isNew. Numeric accessors strip unit text before parsing, and most new-layout
 * branches return -9999 when parsing fails. The ...Str, ...WithDate and ...Html methods wrap those
 * numbers with DecimalFormat, units, the matching time entry and closing HTML tags, while
 * convertiVento turns degree directions into compass labels when formatov is non-zero.
 */
package it.vallatia.limet.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Stazioni implements Parcelable{

    int idStazioni;
    /**
     * Only the value 1 makes isStazioneActive return true; any other value, including the default
     * 0 left when the JSON key is missing, counts as inactive.
     */
    int contr;
    String tipostazione;
    String regione;
    String provincia;
    String stazione;
    String remoteurl;
    String remotedata;
    String remotestorico;
    String data;
    String ora;
    int xpos;
    int ypos;
    int txpos;
    int typos;
    int oralegale;
    /**
     * Selects how wind-direction entries are read: 0 returns the entry text as it is, any other
     * value parses it as degrees and maps it through convertiVento.
     */
    int formatov;
    int altitudine=-999; //se non riesco a leggerla ce lo impongo -999.
    int formatodata;
    /**
     * Every measurement accessor reads this through getDatiRealSplitted with nothing cached, so a
     * call to setDatireal changes every derived value at once.
     */
    String datireal;
    String datistorico;
    String webcamurl;
    /**
     * Nested parameters parsed from the parametriStazione string; stays null when that key is
     * missing or does not parse, and travels through the Parcel as a nested Parcelable.
     */
    ParametriStazione parametriStazione_obj;

    public Stazioni(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * needs the same change in both, or every later value lands on the wrong field.
     */
    protected Stazioni(Parcel in) {
        idStazioni = in.readInt();
        contr = in.readInt();
        tipostazione = in.readString();
        regione = in.readString();
        provincia = in.readString();
        stazione = in.readString();
        remoteurl = in.readString();
        remotedata = in.readString();
        remotestorico = in.readString();
        data = in.readString();
        ora = in.readString();
        xpos = in.readInt();
        ypos = in.readInt();
        txpos = in.readInt();
        typos = in.readInt();
        oralegale = in.readInt();
        formatov = in.readInt();
        altitudine = in.readInt();
        formatodata = in.readInt();
        datireal = in.readString();
        datistorico = in.readString();
        webcamurl = in.readString();
        parametriStazione_obj = in.readParcelable(ParametriStazione.class.getClassLoader());
    }

    /**
     * Each key is read in its own try block, so a missing or mistyped key only prints a stack
     * trace and leaves that field at its default (0, null, or -999 for altitudine) while the
     * remaining keys still load.
     */
    public Stazioni(JSONObject jsonObject){
        try {
            // The JSON key is idStazione, without the trailing i of the field name.
            setIdStazioni(jsonObject.getInt("idStazione"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setContr(jsonObject.getInt("contr"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setTipostazione(jsonObject.getString("TipoStazione"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setRegione(jsonObject.getString("Regione"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setProvincia(jsonObject.getString("Provincia"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Leading whitespace is removed before storing, so "  Alfa" is stored as "Alfa";
            // trailing whitespace is kept.
            setStazione(jsonObject.getString("Stazione").replaceFirst("^\\s*", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setRemoteurl(jsonObject.getString("RemoteURL"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setRemotedata(jsonObject.getString("RemoteData"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setRemotestorico(jsonObject.getString("RemoteStorico"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setData(jsonObject.getString("Data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setOra(jsonObject.getString("Ora"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setXpos(jsonObject.getInt("xpos"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setYpos(jsonObject.getInt("ypos"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setTxpos(jsonObject.getInt("txpos"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setTypos(jsonObject.getInt("typos"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setOralegale(jsonObject.getInt("oralegale"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setFormatov(jsonObject.getInt("FormatoV"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setAltitudine(jsonObject.getInt("Altitudine"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setFormatodata(jsonObject.getInt("Formatodata"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setDatireal(jsonObject.getString("DatiReal"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setDatistorico(jsonObject.getString("DatiStorico"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setWebcamurl(jsonObject.getString("WebcamURL"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The value arrives as a string of object members without outer braces, so braces are
            // added before parsing; a value such as "a":1 becomes {"a":1}.
            JSONObject js = new JSONObject("{" + jsonObject.getString("parametriStazione") + "}");
            this.setParametriStazione_obj(new ParametriStazione(js));
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public ParametriStazione getParametriStazione_obj() {
        return parametriStazione_obj;
    }

    public void setParametriStazione_obj(ParametriStazione parametriStazione_obj) {
        this.parametriStazione_obj = parametriStazione_obj;
    }

    public int getIdStazioni() {
        return idStazioni;
    }

    public void setIdStazioni(int idStazioni) {
        this.idStazioni = idStazioni;
    }

    public int getContr() {
        return contr;
    }

    public void setContr(int contr) {
        this.contr = contr;
    }

    public String getTipostazione() {
        return tipostazione;
    }

    public void setTipostazione(String tipostazione) {
        this.tipostazione = tipostazione;
    }

    public String getRegione() {
        return regione;
    }

    public void setRegione(String regione) {
        this.regione = regione;
    }

    public String getProvincia() {
        // Leading whitespace is stripped on every read rather than when stored, so the raw field
        // and the Parcel copy still keep it.
        if(provincia!=null)
            return provincia.replaceFirst("^\\s*", "");
        else
            return null;

    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getStazione() {

        // Every read maps each "Â" and each "Ã" to "à"; the stored field and the Parcel copy keep
        // the original characters.
        if(stazione!=null)
            return stazione.replaceAll("Â","à").replaceAll("Ã","à");
        else
            return null;
    }

    public void setStazione(String stazione) {
        this.stazione = stazione;
    }

    public String getRemoteurl() {
        return remoteurl;
    }

    public void setRemoteurl(String remoteurl) {
        this.remoteurl = remoteurl;
    }

    public String getRemotedata() {
        return remotedata;
    }

    public void setRemotedata(String remotedata) {
        this.remotedata = remotedata;
    }

    public String getRemotestorico() {
        return remotestorico;
    }

    public void setRemotestorico(String remotestorico) {
        this.remotestorico = remotestorico;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getOra() {
        return ora;
    }

    public void setOra(String ora) {
        this.ora = ora;
    }


    public int getXpos() {
        return xpos;
    }

    public void setXpos(int xpos) {
        this.xpos = xpos;
    }

    public int getYpos() {
        return ypos;
    }

    public void setYpos(int ypos) {
        this.ypos = ypos;
    }

    public int getTxpos() {
        return txpos;
    }

    public void setTxpos(int txpos) {
        this.txpos = txpos;
    }

    public int getTypos() {
        return typos;
    }

    public void setTypos(int typos) {
        this.typos = typos;
    }

    public int getOralegale() {
        return oralegale;
    }

    public void setOralegale(int oralegale) {
        this.oralegale = oralegale;
    }

    public int getFormatov() {
        return formatov;
    }

    public void setFormatov(int formatov) {
        this.formatov = formatov;
    }

    public int getAltitudine() {
        return altitudine;
    }

    public void setAltitudine(int altitudine) {
        this.altitudine = altitudine;
    }

    public int getFormatodata() {
        return formatodata;
    }

    public void setFormatodata(int formatodata) {
        this.formatodata = formatodata;
    }

    public String getDatireal() {
        return datireal;
    }

    /**
     * Splits the live reading into one entry per line. Carriage returns, "&deg" and ";C" are
     * removed first. For example, "12.5&deg;C\r\n" becomes "12.5". datireal must be set before
     * this is called. Every call splits again, so the callers below re-run it for each index they
     * read.
     */
    public String[] getDatiRealSplitted() {
        String datahelp = datireal;
        datahelp = datahelp.replaceAll("\r", "");
        datahelp = datahelp.replaceAll("&deg", "");
        datahelp = datahelp.replaceAll(";C", "");
        return datahelp.split("\n");
    }


    public String getLastUpdateStazione(){

        // This local shadows the field of the same name; the field is not read or changed here.
        String data = null;

        // Needs at least 3 entries, or the method returns null. Entry 2 is put before entry 1 so
        // the joined text matches the date-then-time parse patterns.
        if(getDatiRealSplitted()!=null && getDatiRealSplitted().length>=3 && getDatiRealSplitted()[1]!=null && getDatiRealSplitted()[2]!=null){
            data = getDatiRealSplitted()[2] + " "+ getDatiRealSplitted()[1];
            // An 8-character date has a two-digit year, so it is parsed with yy and written back
            // with yyyy; SimpleDateFormat places a yy year within 80 years before and 20 after the
            // current time.
            if(getDatiRealSplitted()[2].length()==8) {
                try {
                    Date date = new SimpleDateFormat("dd/MM/yy HH:mm").parse(data);
                    DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    data = format.format(date);
                } catch (ParseException e) {
                    // On a parse failure the joined text is returned unformatted.
                    e.printStackTrace();
                }
            } else {
                try {
                    // Other lengths are parsed with a four-digit year and written back with the
                    // same pattern, which pads the fields, so a time written as 9:05 comes back as
                    // 09:05.
                    Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(data);
                    DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    data = format.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }

        return data;
    }

    public boolean isNew(){
        // Counts as the new layout only with at least 16 entries and entry 15 containing SEZIONE
        // UMID. In the old layout entry 15 holds the time of the maximum wind, so that one index
        // tells the two layouts apart.
        if(getDatiRealSplitted() == null || getDatiRealSplitted().length<=15){
            return false;
        } else if (getDatiRealSplitted()[15].contains("SEZIONE UMID")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isStazioneActive(){
        if(getContr()==1){
            return true;
        } else {
            return false;
        }
    }

    public String intesitaVentoAttualeStr(){
        // The float is concatenated directly, so 12 prints as 12.0 Km/h and a failed new-layout
        // parse as -9999.0 Km/h.
        return intesitaVentoAttuale()+ " Km/h";
    }

    public float intesitaVentoAttuale(){
        float ventoVel;
        if(!isNew()) {
            // Old layout reads entry 3. A non-numeric entry throws NumberFormatException to the
            // caller, since only the new-layout branch catches it.
            ventoVel = Float.parseFloat(getDatiRealSplitted()[3]);
        } else {
            try {

                // New layout reads entry 34 and gives -9999 when it does not parse.
                ventoVel = Float.parseFloat(getDatiRealSplitted()[34]);
            } catch (NumberFormatException e){
                ventoVel = -9999;
            }
        }
        return ventoVel;
    }

    public String intesitaVentoMassimaStr(){
        return intesitaVentoMassima()+ " Km/h";
    }


    public String intesitaVentoMassimaStrDate(){

        String res;
        String dateString;
        String direzioneventotmp;
        if(!isNew()) {
            // Old layout takes the time from entry 15 and the direction from entry 14. When
            // formatov is non-zero the direction is read as degrees after removing whitespace, so
            // 200 becomes SSW.
            dateString = getDatiRealSplitted()[15];
            direzioneventotmp = getDatiRealSplitted()[14];
            if (formatov != 0) {
                float ventoDirazericona = Float.parseFloat(direzioneventotmp.replaceAll("\\s", ""));
                direzioneventotmp = convertiVento(ventoDirazericona);
            }
        } else {
            // New layout uses entry 38 for the time and entry 37 for the direction; an unparsable
            // degree value leaves the direction empty instead of failing.
            dateString = getDatiRealSplitted()[38];
            direzioneventotmp = getDatiRealSplitted()[37];
            if (formatov != 0) {
                try {
                    float ventoDirazericona = Float.parseFloat(direzioneventotmp.replaceAll("\\s", ""));
                    direzioneventotmp = convertiVento(ventoDirazericona);
                } catch (NumberFormatException e){
                    e.printStackTrace();
                    direzioneventotmp = "";
                }
            }
        }

        // Whitespace is removed from the label in every case, so a text direction such as " N E"
        // becomes "NE".
        direzioneventotmp = direzioneventotmp.replaceAll("\\s","");

        // With a maximum of 45, direction NE and time 14:30 the result is 45.0 Km/h NE alle 14:30.
        res = intesitaVentoMassima()+ " Km/h "+direzioneventotmp +" alle "+ dateString ;

        return res;
    }

    public float intesitaMedia10Min(){
        float ventoVel;
        if(!isNew()) {
            // Old layout reads entry 14, the same entry that intesitaVentoMassimaStrDate reads as
            // the maximum's direction.
            ventoVel = Float.parseFloat(getDatiRealSplitted()[14]);
        } else {
            // The new layout returns the constant -999999 without reading any entry.
            ventoVel = -999999; //aggiungere lettura dati
        }
        return ventoVel;
    }

    public float intesitaVentoMassima(){
        float ventoVel;
        if(!isNew()) {
            // Line 13 is the speed; line 14 is its direction and line 15 its time.
            ventoVel = Float.parseFloat(getDatiRealSplitted()[13]);
        } else {
            try {
                // New layout reads entry 36, with -9999 when it is not numeric.
                ventoVel = Float.parseFloat(getDatiRealSplitted()[36]);
            } catch (NumberFormatException e){
                ventoVel = -9999;
            }
        }
        return ventoVel;
    }

    public String direzioneventoAttualeTmp(){
        String direzioneventotmp;
        if(!isNew()) {
            // With formatov 0 the entry text is returned untouched, spaces included. Otherwise it
            // must be a whole number of degrees, because Integer.parseInt rejects decimals such as
            // 180.5.
            if(getFormatov() == 0) {
                direzioneventotmp = getDatiRealSplitted()[4];
            } else{
                float ventoDirazericona = Integer.parseInt(getDatiRealSplitted()[4].replaceAll("\\s",""));
                direzioneventotmp = convertiVento(ventoDirazericona);
            }
        } else {
            try {
                if (getFormatov() == 0) {
                    // New layout reads entry 35. Parse failures are logged under the tag DIRZEX
                    // and return null, so callers of this method can receive null.
                    direzioneventotmp = getDatiRealSplitted()[35];
                } else {
                    float ventoDirazericona = Integer.parseInt(getDatiRealSplitted()[35].replaceAll("\\s", ""));
                    direzioneventotmp = convertiVento(ventoDirazericona);
                }
            }catch (NumberFormatException e){
                Log.e("DIRZEX",e.getLocalizedMessage() + " FINE");
                direzioneventotmp = null;
            }
        }

        return direzioneventotmp;
    }

    public float cumulataAnnuale(){


        if(!isNew()) {
            // Old layout reads entry 21 with mm and all whitespace removed, so "1234.5 mm" gives
            // 1234.5. Parse errors propagate to the caller.
            return Float.parseFloat(getDatiRealSplitted()[21].replaceAll("mm", "").replaceAll("\\s", ""));
        } else {
            float cumannuale;
            try {
                // New layout reads entry 45 only when there are more than 45 entries; shorter
                // readings and non-numeric text both give -9999.
                if(getDatiRealSplitted().length>45 ) {
                    cumannuale = Float.parseFloat(getDatiRealSplitted()[45].replaceAll("mm", "").replaceAll("\\s", ""));
                } else {
                    cumannuale = -9999;
                }
            }catch (NumberFormatException e){
                cumannuale = -9999;
            }
            return cumannuale;
        }

    }

    public String cumulataAnnualeStr(){
        // Always shows one decimal, with the separator of the default locale, so 1234.5 gives
        // "1234.5 mm" or "1234,5 mm" under an Italian locale, and a failure shows as -9999.0 mm.
        return new DecimalFormat("#####0.0").format(cumulataAnnuale())+ " mm";
    }

    public float cumulataMensile(){

        if(!isNew()) {
            // Old layout reads entry 20, with the same unit stripping as the yearly total.
            return Float.parseFloat(getDatiRealSplitted()[20].replaceAll("mm", "").replaceAll("\\s", ""));
        } else {
            float cummensile;
            try {
                // New layout reads entry 44 only when there are more than 44 entries; otherwise,
                // or on bad text, it gives -9999.
                if(getDatiRealSplitted().length>44 ) {
                    cummensile = Float.parseFloat(getDatiRealSplitted()[44].replaceAll("mm", "").replaceAll("\\s", ""));
                }else {
                    cummensile = -9999;
                }

            }catch (NumberFormatException e){
                cummensile = -9999;
            }
            return cummensile;
        }



    }

    public String cumulataMensileStr(){
        return new DecimalFormat("#####0.0").format(cumulataMensile())+ " mm";
    }

    public String cumulataOdiernaStr(){
        return new DecimalFormat("#####0.0").format(cumulataOdierna())+ " mm";
    }

    public float cumulataOdierna(){
        if(!isNew()) {
            // Old layout reads entry 8; new layout reads entry 40 when there are more than 40
            // entries, else -9999.
            return Float.parseFloat(getDatiRealSplitted()[8].replaceAll("mm", "").replaceAll("\\s", ""));
        } else {
            float cumodierna;
            try {
                if(getDatiRealSplitted().length>40 && getDatiRealSplitted()[40]!=null ) {
                    cumodierna = Float.parseFloat(getDatiRealSplitted()[40].replaceAll("mm", "").replaceAll("\\s", ""));
                } else{
                    cumodierna = -9999;
                }
            }catch (NumberFormatException e){
                cumodierna = -9999;
            }
            return cumodierna;
        }


    }

    public float umiditaAttuale(){
        int umiditaatt;
        if(!isNew()) {
            // Old layout reads entry 6 with Integer.parseInt, which accepts neither decimals nor
            // surrounding spaces. The int is widened to float on return.
            umiditaatt = Integer.parseInt(getDatiRealSplitted()[6]);
        } else {
            try {

                // New layout reads entry 16, the entry right after the SEZIONE UMID marker at 15.
                umiditaatt = Integer.parseInt(getDatiRealSplitted()[16]);
            } catch (NumberFormatException e){
                umiditaatt = -9999;
            }
        }
        return umiditaatt;
    }

    public String umiditaMaxStr(){
        float max =  umiditaMax();
        // The ###.## pattern drops trailing zeros, so 87 formats as 87 % and a failure as -9999 %.
        return  new DecimalFormat("###.##").format(max) +" %";
    }

    public String umiditaMinStr(){
        float min =  umiditaMin();
        return  new DecimalFormat("###.##").format(min) +" %";
    }

    public float umiditaMax(){
        int umiditamax;

        if(!isNew()) {
            // Maximum and minimum humidity exist only in the new layout; the old layout always
            // gives -9999.
            return -9999;
        } else {
            try {
                // Entry 17 holds the maximum, and entry 18 holds its time.
                umiditamax = Integer.parseInt(getDatiRealSplitted()[17]);
            } catch (NumberFormatException e){
                umiditamax = -9999;
            }
            return umiditamax;
        }
    }

    public float umiditaMin(){
        int umiditamin;
        if(!isNew()) {
            return -9999;
        } else {
            try {
                // Entry 19 holds the minimum, and entry 20 holds its time.
                umiditamin = Integer.parseInt(getDatiRealSplitted()[19]);
            } catch (NumberFormatException e){
                umiditamin = -9999;
            }
            return umiditamin;
        }
    }

    public String umiditaMaxWithDate(){
        if(!isNew()){
            return null;
        }else {
            try {

                // Pairs the formatted maximum with the time in entry 18, giving for example 92 %
                // alle 05:40; the old layout returns null.
                String umiditaalle = getDatiRealSplitted()[18];
                return umiditaMaxStr() + " alle " + umiditaalle;
            } catch (NumberFormatException e){
                return null;
            }
        }
    }

    public String umiditaMinWithDate(){
        if(!isNew()){
            return null;
        }else {
            try {
                // Pairs the formatted minimum with the time in entry 20; the old layout returns
                // null.
                String umiditaalle = getDatiRealSplitted()[20];
                return umiditaMinStr() + " alle " + umiditaalle;
            } catch (NumberFormatException e){
                return null;
            }
        }
    }

    public String umiditaMaxWithDateHtml(){
        if(!isNew()){
            return null;
        }else {
            try {

                String umiditaalle = getDatiRealSplitted()[18];
                // The value is followed by closing </font></b> tags, so the surrounding markup
                // must open a bold and a font tag before it to stay balanced.
                return umiditaMaxStr() + "</font></b> alle " + umiditaalle;
            } catch (NumberFormatException e){
                return null;
            }
        }
    }

    public String umiditaMinWithDateHtml(){
        if(!isNew()){
            return null;
        }else {
            try {
                String umiditaalle = getDatiRealSplitted()[20];
                return umiditaMinStr() + "</font></b> alle " + umiditaalle;
            } catch (NumberFormatException e){
                return null;
            }
        }
    }

    public String umiditaAttualeStr(){

        float h = umiditaAttuale();


        return new DecimalFormat("###.##").format(h) +" %" ;
    }

    public float pressioneAttuale(){
        float pressioneatt;
        if(!isNew()) {
            // Both spellings hPa and hpa and all whitespace are removed, so "1013.2 hPa" parses as
            // 1013.2. The old layout reads entry 7 and lets parse errors propagate.
            pressioneatt = Float.parseFloat(getDatiRealSplitted()[7].replaceAll("hPa", "").replaceAll("hpa", "").replaceAll("\\s",""));
        } else {
            try {
                // New layout reads entry 28, with -9999 when it does not parse.
                pressioneatt = Float.parseFloat(getDatiRealSplitted()[28].replaceAll("hPa", "").replaceAll("hpa", "").replaceAll("\\s",""));
            } catch (NumberFormatException e){
                pressioneatt = -9999;
            }
        }
        return pressioneatt;
    }

    public String pressioneAttualeStr(){
        // ######.0 forces one decimal and uses DecimalFormat's default half-even rounding, so
        // 1013.25 formats as 1013.2. No unit is appended here.
        return new DecimalFormat("######.0").format(pressioneAttuale());
    }

    public String pressioneMaxStr(){
        return new DecimalFormat("######.0").format(pressioneMax());
    }

    public float pressioneMax(){

        if(!isNew()) {
            // Maximum and minimum pressure come only from the new layout, at entries 29 and 31,
            // with their times at 30 and 32.
            return -9999;
        } else {
            try {
                return Float.parseFloat(getDatiRealSplitted()[29].replaceAll("hPa", "").replaceAll("hpa", "").replaceAll("\\s",""));
            } catch (NumberFormatException e){
                return -9999;
            }
        }
    }

    public String pressioneMinStr(){
        return new DecimalFormat("######.0").format(pressioneMin());
    }

    public float pressioneMin(){
        if(!isNew()) {
            return -9999;
        } else {
            try {
                return Float.parseFloat(getDatiRealSplitted()[31].replaceAll("hPa", "").replaceAll("hpa", "").replaceAll("\\s",""));
            } catch (NumberFormatException e){
                return -9999;
            }
        }
    }

    public String pressioneMaxWithDate(){
        if(!isNew()){
            return null;
        }else {
            try {

                // Appends the unit and the time from entry 30, giving for example 1020.4 hPa alle
                // 09:00.
                return pressioneMaxStr() + " hPa" + " alle "+ getDatiRealSplitted()[30];
            } catch (NumberFormatException e){
                return null;
            }
        }
    }

    public String pressioneMaxWithDateWithHtml(){
        if(!isNew()){
            return null;
        }else {
            try {

                return pressioneMaxStr() + " hPa</font></b>" + " alle "+ getDatiRealSplitted()[30];
            } catch (NumberFormatException e){
                return null;
            }
        }
    }

    public String pressionetMinWithDate(){
        if(!isNew()){
            return null;
        }else {
            try {

                // Same shape as the maximum, but with the time from entry 32.
                return pressioneMinStr() + " hPa" + " alle "+ getDatiRealSplitted()[32];
            } catch (NumberFormatException e){
                return null;
            }
        }
    }

    public String pressionetMinWithDateWIthHtml(){
        if(!isNew()){
            return null;
        }else {
            try {

                return pressioneMinStr() + " hPa</font></b>" + " alle "+ getDatiRealSplitted()[32];
            } catch (NumberFormatException e){
                return null;
            }
        }
    }

    public String windChillAttualeStr(){
        // ####.# shows at most one decimal, so -2.0 prints as -2 while -2.5 prints as -2.5.
        return new DecimalFormat("####.#").format(windChillAttuale());
    }

    public float windChillAttuale(){
        // Wind chill comes only from the new layout: current value at entry 12, minimum at 13 and
        // its time at 14.
        if(!isNew()) {
            return -9999;
        } else {
            try {
                return Float.parseFloat(getDatiRealSplitted()[12]);
            } catch (NumberFormatException e){
                return -9999;
            }
        }
    }

    public String windChillAttualeMinStr(){
        return new DecimalFormat("####.#").format(windChillMin());
    }

    public String windChillMinWithDate(){
        if(!isNew()){
            return null;
        }else {
            try {
                // Entry 14 holds the time of the minimum read from entry 13.
                String windchillalle = getDatiRealSplitted()[14];
                return windChillAttualeMinStr() + " alle " + windchillalle;
            } catch (NumberFormatException e){
                return null;
            }
        }
    }

    public String windChillMinWithDateHtml(){
        if(!isNew()){
            return null;
        }else {
            try {
                String windchillalle = getDatiRealSplitted()[14];
                return windChillAttualeMinStr() + "</b> alle " + windchillalle;
            } catch (NumberFormatException e){
                return null;
            }
        }
    }

    public float windChillMin(){
        if(!isNew()) {
            return -9999;
        } else {
            try {
                return Float.parseFloat(getDatiRealSplitted()[13]);
            } catch (NumberFormatException e){
                return -9999;
            }
        }
    }

    public String dewPointAttualeMinStr(){
        return new DecimalFormat("###0.0").format(dewPointMin());
    }

    public float dewPointAttuale(){

        if(!isNew()) {
            return -9999;
        } else {
            try {
                // The degree unit in either case, any other C or c, and all whitespace are
                // removed, so "8.4 °C" parses as 8.4. Entries 22, 23 and 25 hold the current,
                // maximum and minimum values, with times at 24 and 26.
                return Float.parseFloat(getDatiRealSplitted()[22].replaceAll("°C","").replaceAll("°c","").replaceAll("C","").replaceAll("c","").replaceAll("\\s",""));
            } catch (NumberFormatException e){
                return -9999;
            }
        }
    }

    public float dewPointMax(){

        if(!isNew()) {
            return -9999;
        } else {
            try {
                return Float.parseFloat(getDatiRealSplitted()[23].replaceAll("°C","").replaceAll("°c","").replaceAll("C","").replaceAll("c","").replaceAll("\\s",""));
            } catch (NumberFormatException e){
                return -9999;
            }
        }
    }

    public float dewPointMin(){
        if(!isNew()) {
            return -9999;
        } else {
            try {
                return Float.parseFloat(getDatiRealSplitted()[25].replaceAll("°C","").replaceAll("°c","").replaceAll("C","").replaceAll("c","").replaceAll("\\s",""));
            } catch (NumberFormatException e){
                return -9999;
            }
        }
    }

    public String dewPointMaxStr(){
        return new DecimalFormat("###0.0").format(dewPointMax());
    }

    public String dewPointMinStr(){
        return new DecimalFormat("###0.0").format(dewPointMin());
    }

    public String dewPointMaxWithDate(){
        if(!isNew()){
            return null;
        }else {
            try {

                // The maximum is formatted with ###0.0 before the time from entry 24 is appended.
                return dewPointMaxStr() + " alle " + getDatiRealSplitted()[24];
            } catch (NumberFormatException e){
                return null;
            }
        }
    }

    public String dewPointMaxWithDateHtml(){
        if(!isNew()){
            return null;
        }else {
            try {

                return dewPointMaxStr() + "</font></b>" + " alle "+ getDatiRealSplitted()[24];
            } catch (NumberFormatException e){
                return null;
            }
        }
    }

    public String dewPointMinWithDateHtml(){
        if(!isNew()){
            return null;
        }else {
            try {

                // The minimum is concatenated as a raw float rather than through dewPointMinStr,
                // so 3 appears as 3.0 and a failed parse as -9999.0.
                return dewPointMin() + "</font></b>" +" alle " + getDatiRealSplitted()[26];
            } catch (NumberFormatException e){
                return null;
            }
        }
    }


    public String dewPointMinWithDate(){
        if(!isNew()){
            return null;
        }else {
            try {

                return dewPointMin() + " alle " + getDatiRealSplitted()[26];
            } catch (NumberFormatException e){
                return null;
            }
        }
    }

    public String tempMinimaStr(){
        // ###0.0 always prints one decimal, so 7 becomes 7.0 and a failure becomes -9999.0.
        return new DecimalFormat("###0.0").format(tempMinima());
    }

    public float tempMinima(){
        // Temperatures are read in both layouts. Old layout: current 5, maximum 9 with time 10,
        // minimum 11 with time 12. New layout: current 4, maximum 5 with time 6, minimum 7 with
        // time 8.
        if(!isNew()) {
            try {
                // Float.parseFloat ignores surrounding whitespace after the suffix letters are
                // removed, so "12.5 c" parses as 12.5; bad text gives -9999 in both layouts here.
                return Float.parseFloat(getDatiRealSplitted()[11].replaceAll("°c","").replaceAll("C","").replaceAll("c",""));
            } catch (NumberFormatException e){
                return -9999;
            }
        } else {
            try {
                return Float.parseFloat(getDatiRealSplitted()[7].replaceAll("°c","").replaceAll("C","").replaceAll("c",""));
            } catch (NumberFormatException e){
                return -9999;
            }
        }
    }

    public String tempAttualeStr(){
        return new DecimalFormat("###0.0").format(tempAttuale());
    }

    public float tempAttuale(){
        if(!isNew()) {
            try {
                return Float.parseFloat(getDatiRealSplitted()[5].replaceAll("°c","").replaceAll("C","").replaceAll("c",""));
            } catch (NumberFormatException e){
                return -9999;
            }
        } else {
            try {
                return Float.parseFloat(getDatiRealSplitted()[4].replaceAll("°c","").replaceAll("C","").replaceAll("c",""));
            } catch (NumberFormatException e){
                return -9999;
            }
        }
    }

    public String tempMaxStr(){
        return new DecimalFormat("###0.0").format(tempMassima());
    }

    public float tempMassima(){
        if(!isNew()) {
            try {
                return Float.parseFloat(getDatiRealSplitted()[9].replaceAll("°c","").replaceAll("C","").replaceAll("c",""));
            } catch (NumberFormatException e){
                return -9999;
            }
        } else {
            try {
                return Float.parseFloat(getDatiRealSplitted()[5].replaceAll("°c","").replaceAll("C","").replaceAll("c",""));
            } catch (NumberFormatException e){
                return -9999;
            }
        }
    }

    public String tempMaxWithDate(){

        if(!isNew()) {
            try {
                // Appends °C and the time entry, giving for example 24.3°C alle 15:10; the old
                // layout takes the time from entry 10, the new one from entry 6.
                return tempMaxStr() + "°C alle " + getDatiRealSplitted()[10];
            } catch (NumberFormatException e){
                return null;
            }
        } else {
            try {
                return tempMaxStr() + "°C alle " + getDatiRealSplitted()[6];
            } catch (NumberFormatException e){
                return null;
            }
        }
    }

    public String tempMaxWithDateHtml(){

        if(!isNew()) {
            try {
                return tempMaxStr()+ "°C</font></b>" + " alle " + getDatiRealSplitted()[10];
            } catch (NumberFormatException e){
                return null;
            }
        } else {
            try {
                return tempMaxStr() + "°C</font></b>" + " alle " + getDatiRealSplitted()[6];
            } catch (NumberFormatException e){
                return null;
            }
        }
    }

    public String tempMinWithDateHtml(){

        if(!isNew()) {
            try {
                // The minimum's time comes from entry 12 in the old layout and from entry 8 in the
                // new one.
                return tempMinimaStr()+ "°C</font></b>" + " alle " + getDatiRealSplitted()[12];
            } catch (NumberFormatException e){
                return null;
            }
        } else {
            try {
                return tempMinimaStr() + "°C</font></b>" + " alle " + getDatiRealSplitted()[8];
            } catch (NumberFormatException e){
                return null;
            }
        }
    }

    public String tempMinWithDate(){

        if(!isNew()) {
            try {
                return tempMinimaStr()+ "°C" + " alle " + getDatiRealSplitted()[12];
            } catch (NumberFormatException e){
                return null;
            }
        } else {
            try {
                return tempMinimaStr() + "°C" + " alle " + getDatiRealSplitted()[8];
            } catch (NumberFormatException e){
                return null;
            }
        }
    }



    public String getDataOra() {
        // Joins the date in entry 2 and the time in entry 1 without the length check or
        // reformatting of getLastUpdateStazione, so a reading with fewer than 3 entries throws
        // ArrayIndexOutOfBoundsException.
        return getDatiRealSplitted()[2]+ " "+getDatiRealSplitted()[1];
    }

    public void setDatireal(String datireal) {
        this.datireal = datireal;
    }

    public String getDatistorico() {
        return datistorico;
    }

    public void setDatistorico(String datistorico) {
        this.datistorico = datistorico;
    }

    public String getWebcamurl() {
        return webcamurl;
    }

    public void setWebcamurl(String webcamurl) {
        this.webcamurl = webcamurl;
    }


    /**
     * Android uses this CREATOR to rebuild instances through the Parcel constructor and to
     * allocate typed arrays of them.
     */
    public static final Creator<Stazioni> CREATOR = new Creator<Stazioni>() {
        @Override
        public Stazioni createFromParcel(Parcel in) {
            return new Stazioni(in);
        }

        @Override
        public Stazioni[] newArray(int size) {
            return new Stazioni[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. altitudine is
        // written as stored, so the -999 default survives the round trip.
        dest.writeInt(idStazioni);
        dest.writeInt(contr);
        dest.writeString(tipostazione);
        dest.writeString(regione);
        dest.writeString(provincia);
        dest.writeString(stazione);
        dest.writeString(remoteurl);
        dest.writeString(remotedata);
        dest.writeString(remotestorico);
        dest.writeString(data);
        dest.writeString(ora);
        dest.writeInt(xpos);
        dest.writeInt(ypos);
        dest.writeInt(txpos);
        dest.writeInt(typos);
        dest.writeInt(oralegale);
        dest.writeInt(formatov);
        dest.writeInt(altitudine);
        dest.writeInt(formatodata);
        dest.writeString(datireal);
        dest.writeString(datistorico);
        dest.writeString(webcamurl);
        // flags are passed on to the nested object; a null ParametriStazione is written as null
        // and read back as null.
        dest.writeParcelable(parametriStazione_obj, flags);
    }

    public String convertiVento(float ventoDirazericona){

        String direzioneventotmp;
        // Maps degrees to 16 compass points whose bounds sit near the 22.5-degree sector edges,
        // rounded to whole degrees. Each test is strict, so 11 gives NNE while 10.9 gives N.
        if (ventoDirazericona < 11) {
            direzioneventotmp = "N";
        } else if (ventoDirazericona < 34) {
            direzioneventotmp = "NNE";
        } else if (ventoDirazericona < 56) {
            direzioneventotmp = "NE";
        } else if (ventoDirazericona < 79) {
            direzioneventotmp = "ENE";
        } else if (ventoDirazericona < 101) {
            direzioneventotmp = "E";
        } else if (ventoDirazericona < 123) {
            direzioneventotmp = "ESE";
        } else if (ventoDirazericona < 146) {
            direzioneventotmp = "SE";
        } else if (ventoDirazericona < 169) {
            direzioneventotmp = "SSE";
        } else if (ventoDirazericona < 191) {
            direzioneventotmp = "S";
        } else if (ventoDirazericona < 214) {
            direzioneventotmp = "SSW";
        } else if (ventoDirazericona < 236) {
            direzioneventotmp = "SW";
        } else if (ventoDirazericona < 259) {
            direzioneventotmp = "WSW";
        } else if (ventoDirazericona < 281) {
            direzioneventotmp = "W";
        } else if (ventoDirazericona < 304) {
            direzioneventotmp = "WNW";
        } else if (ventoDirazericona < 326) {
            direzioneventotmp = "NW";
        } else if (ventoDirazericona < 349) {
            direzioneventotmp = "NNW";
        } else {
            // Values of 349 and above, including 360 and beyond, fall back to N; negative values
            // already stop at the first test and also give N.
            direzioneventotmp = "N";
        }

        return direzioneventotmp;

    }






}
