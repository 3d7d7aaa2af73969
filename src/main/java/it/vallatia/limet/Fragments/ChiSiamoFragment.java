/*
 * Shows the association's about page inside a fragment. onCreateView inflates the layout, then
 * initUI looks up the views and applies the application's bold and regular Raleway typefaces, then
 * loadData hides the older scrolling text layout and renders a fixed HTML string in a WebView. The
 * two helpers share the view fields, so initUI must run before loadData, which dereferences
 * webview and linear_old. The text itself is not fetched from anywhere; only the images and links
 * inside the HTML point to remote addresses.
 */
package it.vallatia.limet.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.vallatia.limet.MyApplication;
import it.vallatia.limet.R;

/**
 * Content is static: the fragment keeps no arguments or saved state, and every view lookup starts
 * from parent_view.
 */
public class ChiSiamoFragment extends Fragment {


    /**
     * Root view returned from onCreateView; every findViewById call goes through it, so it must be
     * set before initUI runs.
     */
    View parent_view;

    /**
     * Text views of the native layout; initUI gives them typefaces, but loadData writes no text to
     * them.
     */
    TextView txt_storia;
    TextView txt_header_chisiamo;
    /**
     * Renders the HTML page and is shown in place of linear_old.
     */
    WebView webview;
    /**
     * Container of the older layout; loadData hides it with GONE, so it takes no space.
     */
    ScrollView linear_old;

    TextView txt_header_attivita;
    TextView txt_attivita_offline_media_value;
    TextView txt_cresce_apresenza_testo;
    TextView txt_header_cresce_lapresenza;


    /**
     * Inflates with attachToRoot false because the fragment manager adds the returned view to
     * container itself; passing true would attach it twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        parent_view = inflater.inflate(R.layout.fragment_chisiamo, container, false);

        // Order matters: loadData uses webview and linear_old, which stay null until initUI has
        // looked them up.
        initUI();
        loadData();
        return parent_view;
    }

    /**
     * Binds each view field, then styles headers with the bold typeface and body text with the
     * regular one, both taken from the application object.
     */
    public void initUI(){

        webview = parent_view.findViewById(R.id.webview);
        linear_old = parent_view.findViewById(R.id.layout_old);

        this.txt_storia = parent_view.findViewById(R.id.txt_storia);
        this.txt_header_chisiamo = parent_view.findViewById(R.id.txt_header_chisiamo);
        // Casts the application context, so it relies on the application object being a
        // MyApplication; any other class makes this cast throw ClassCastException. When called
        // from onCreateView, getActivity is non-null because the fragment is attached.
        MyApplication mMyApplication = ((MyApplication)getActivity().getApplicationContext());
        this.txt_header_chisiamo.setTypeface(mMyApplication.getRaleway_bold());
        this.txt_storia.setTypeface(mMyApplication.getRaleway_regular());

        this.txt_header_attivita = parent_view.findViewById(R.id.txt_header_attivita);
        this.txt_attivita_offline_media_value = parent_view.findViewById(R.id.txt_attivita_offline_media_value);
        this.txt_cresce_apresenza_testo = parent_view.findViewById(R.id.txt_cresce_apresenza_testo);
        this.txt_header_cresce_lapresenza = parent_view.findViewById(R.id.txt_header_cresce_lapresenza);
        // Headers get bold and paragraph texts get regular, the same pairing used for
        // txt_header_chisiamo and txt_storia above.
        this.txt_header_attivita.setTypeface(mMyApplication.getRaleway_bold());
        this.txt_header_cresce_lapresenza.setTypeface(mMyApplication.getRaleway_bold());
        this.txt_cresce_apresenza_testo.setTypeface(mMyApplication.getRaleway_regular());
        this.txt_attivita_offline_media_value.setTypeface(mMyApplication.getRaleway_regular());

    }

    /**
     * Switches the screen from the native layout to the WebView and feeds it a self-contained HTML
     * fragment; calling it again just reloads the same content.
     */
    public void loadData(){

        // The old text layout is hidden; the page is shown as HTML in the WebView
        linear_old.setVisibility(View.GONE);
        // VISIBLE is set explicitly, so the page shows whatever visibility the layout gives the
        // WebView.
        webview.setVisibility(View.VISIBLE);
        // Sets the default encoding for loads that don't name one. The load below also passes
        // utf-8, so accented letters such as è and à decode correctly either way.
        webview.getSettings().setDefaultTextEncodingName("utf-8");

        // The markup has no html or head element; the WebView's parser creates them implicitly.
        // Styling is inline because no stylesheet is loaded, so the class attributes match
        // nothing. Images and links use absolute URLs, so they resolve even with a null base URL.
        // HTML parsing rules treat each of the ten </br> tags as a <br>, which pushes the
        // following paragraph down below the left-aligned table holding a 180-pixel-high image.
        String htmlData = "<div class=\"pagina\">\n" +
                "\n" +
                "<h1 class=\"post-title\" style=\"color: #2e4452\">Chi Siamo</h1>\n" +
                "\n" +
                "\t\t<p>LIMET è un'associazione <strong>no profit</strong>, basata sul <strong>volontariato, costituitasi nel 2007</strong>, che affonda le sue radici a quasi 6 anni prima (2001) quando, quasi per caso, un sito amatoriale genovese, arricchito e impreziosito da un forum, ben presto calamitò l'attenzione di un numero sempre più crescente di meteo-appassionati.<br>\n" +
                "Come associazione culturale ci prefiggiamo di contribuire in maniera attiva alla divulgazione della meteorologia, disciplina che in Italia non trova ancora giusto riconoscimento e adeguata visibilità ai cittadini.<br>\n" +
                "Per noi la meteorologia è prima di tutto <strong>una passione e un divertimento</strong>, ma abbiamo sempre cercato di occuparcene con la massima serietà, cercando di osservare quel rispetto e quella dignità che questa meravigliosa scienza merita.</p>\n" +
                "<p>Sul nostro sito, ogni giorno, pubblichiamo Il <strong>BUONGIORNO LIGURIA</strong>, l’approfondimento meteo mattutino, utile per avere maggiori dettagli previsionali, e le <strong>DIRETTE METEO</strong>, che fotografano la situazione in tempo reale della nostra regione in almeno quattro edizioni giornaliere e con continui aggiornamenti straordinari in caso di importanti eventi meteorologici.<br>\n" +
                "La rubrica <strong>FOCUS</strong> ogni dieci giorni circa analizza in maniera scientifica lo scenario meteorologico nel medio termine o focalizza l’attenzione sulle dinamiche meteo-climatiche in caso di eventi straordinari.<br>\n" +
                "Ogni giorno viene aggiornato il bollettino meteo specifico per 18 aree micro-climatiche che mostra la previsione a 72 ore. Viene redatto da persone che ci mettono la testa, il cuore e l'esperienza, anche se questo - ahimè - non ci rende immuni dagli errori.</p><h2 style=\"color: #2e4452\">Cresce la presenza sui social</h2>\n" +
                "<table width=\"288\" cellspacing=\"0\" cellpadding=\"0\" align=\"left\">\n" +
                "<tbody>\n" +
                "<tr>\n" +
                "<td align=\"left\" valign=\"top\"><img class=\"m-b m-b-b\" title=\"social\" src=\"https://www.meteo-association.example/wp-content/uploads/2018/01/social.jpg\" alt=\"social\" width=\"264\" height=\"180\" border=\"0\" data-id=\"21252\"></td>\n" +
                "<td class=\"padd m-0\" width=\"24\"></td>\n" +
                "</tr>\n" +
                "</tbody>\n" +
                "</table>\n" +
                "<p>Sicuramente una delle novità più importanti dell'ultimo periodo è stata il lancio di&nbsp;<strong>Limet&nbsp;<a href=\"https://www.meteo-association.example/limet-sbarca-telegram/\" target=\"_top\" rel=\"noopener\">TELEGRAM.</a></strong>&nbsp;Il passaggio ad una delle più funzionali applicazioni di messaggistica istantanea, ci ha permesso, innanzitutto, di recuperare quei gruppi di discussioni aperti alla vasta community di appassionati, cioè, di fatto, di riproporre il&nbsp;<strong>forum in una chiave più moderna</strong>; secondariamente di attivare un canale dedicato alla diffusione delle notizie e dei servizi basilari dell'Associazione, quindi, in qualche modo (<em>attraverso le notifiche push</em>), di entrare finalmente negli smartphone di tutti gli utenti, in attesa di sviluppare un'app tutta nostra. I membri del canale attualmente sono più di <strong>4.700!&nbsp;</strong></p>\n" +
                "<p>Un altro canale social letteralmente esploso negli ultimi mesi è quello di&nbsp;<a href=\"https://www.instagram.com/meteo_example/\" target=\"_top\" rel=\"noopener\"><strong>INSTAGRAM</strong></a>. Da quando è stato riavviato (Maggio 2017) ha registrato una crescita pazzesca arrivando a contare nel Settembre 2020 più di <strong>40 mila</strong> follower. Di fatto <strong>meteo_example</strong> è diventato uno dei profili meteo più seguiti a livello nazionale. Il 2019 segna un recupero clamoroso della nostra storica pagina&nbsp;<strong><a href=\"https://www.facebook.com/meteo-association-example/\" target=\"_top\" rel=\"noopener\">FACEBOOK</a>&nbsp;,</strong>&nbsp;la piattaforma d'eccellenza per la condivisione dei contenuti. I like totali alla pagina superano i&nbsp;<strong>60.000 </strong>(dato Set 2020).</p>\n" +
                "<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\n" +
                "<tbody>\n" +
                "<tr>\n" +
                "<td align=\"left\" valign=\"top\">\n" +
                "<h2 style=\"color: #2e4452\">Attività Offline: media, eventi, rete osservativa e Zena Storm Chaser</h2>\n" +
                "<table width=\"288\" cellspacing=\"0\" cellpadding=\"0\" align=\"left\">\n" +
                "<tbody>\n" +
                "<tr>\n" +
                "<td class=\"padd m-0\" width=\"24\"></td>\n" +
                "<td align=\"left\" valign=\"top\"><img class=\"m-b m-b-b\" title=\"Ass_offline\" src=\"https://www.meteo-association.example/wp-content/uploads/2018/01/Ass_offline.jpg\" alt=\"Ass_offline\" width=\"264\" height=\"180\" border=\"0\" data-id=\"21260\"></td>\n" +
                "</tr>\n" +
                "</tbody>\n" +
                "</table>\n" +
                "</br></br></br></br></br></br></br></br></br></br><p>L' impegno dell'Associazione è mantenuto anche al di fuori del mondo web.</p>\n" +
                "<p>Dall'autunno 2015, per tre anni consecutivi, è stata portata avanti la collaborazione con RAI Liguria. I previsori Limet (a cui dall'Aprile 2017 si è affiancato il contributo professionale del socio Paolo Bianchi) tutte le mattine, dal lunedì al venerdì, hanno effettuato un doppio collegamento durante la rubrica Buongiorno Regione; qualche intervento anche al Giornale Radio ed immancabili, poi, le \"Pennellate di Meteo\" del socio onorario Luca Verdi durante il TGR, il venerdì sera.</p>\n" +
                "<p>Un'estesa presenza mantenuta anche su&nbsp;<a href=\"http://www.teleradiopace.tv/\" target=\"_top\" rel=\"noopener\">TeleRadioPace Chiavari,&nbsp;</a>attraverso la realizzazione quotidiana del video-bollettino ed in diretta, durante gli eventi meteo significativi. L'emittente in&nbsp;<a href=\"http://www.teleradiopace.tv/2017/12/29/dieci-anni-attivita-centro-meteo-ligure-incontro-dei-soci-al-lago-delle-lame/\" target=\"_top\" rel=\"noopener\">diverse occasioni</a>&nbsp;ha promosso le attività dell'Associazione.</p>\n" +
                "<p>La voce dei previsori Limet continua ogni giorno ad essere trasmessa su Radio Babboleo. Interventi spot non sono mancati su Radio19 ed Entella TV.</p>\n" +
                "<p>Limet può sempre contare sulla cooperazione dei ragazzi dello&nbsp;<a href=\"http://zenastormchaser.it/\" target=\"_top\" rel=\"noopener\">Zena Storm Chaser</a>, da sempre focalizzati nello studio e nei reportage fotografici inerenti ai fenomeni meteo estremi sul Nord-Ovest italiano, Liguria in primis, ma spesso impegnati anche in missioni all'estero alla ricerca di manifestazioni naturali ancora più incredibili.</p>\n" +
                "<p>Sicuramente una delle attività più impegnative e costose portate avanti dall'Associazione è rappresentata dalla gestione e manutenzione della&nbsp;<a href=\"http://www.meteo-association.example/rete/reteosservativa.php\" target=\"_top\" rel=\"noopener\">Rete Osservativa</a>&nbsp;. Centinaia di interventi di ripristino via remoto dei software e l'implementazioni di nuovi sistemi hardware-software più preformanti, hanno permesso di ridurre il&nbsp;<strong>rapporto tra il numero di stazioni attive sulla mappa ed il numero di stazioni online H24 (mediamente oltre 120)</strong>. Anche la qualità media delle strumentazioni è aumentata nel tempo. Siamo diventati più esigenti per garantire una qualità del dato sempre più precisa.</p>\n" +
                "</tr>\n" +
                "</tbody>\n" +
                "</table>\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "</div>";

        // loadDataWithBaseURL takes the markup as it is, whereas loadData would need the #
        // characters in the colour styles to be percent-encoded. A null base URL gives the page
        // the origin about:blank. This class sets no WebViewClient and leaves JavaScript at its
        // default of off, so a tapped link is handed to the system instead of loading in this
        // view.
        webview.loadDataWithBaseURL(null, htmlData,
                "text/html", "utf-8", null);

    }


}
