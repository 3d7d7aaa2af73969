/*
 * Shows a fixed Italian privacy notice, built as an inline HTML string, in a WebView, with an up
 * button that acts like the system back button.
 */
package it.vallatia.limet.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import it.vallatia.limet.R;

public class PrivacyPolicyActivity extends AppCompatActivity {
    /**
     * Only view on the screen; it is filled once in onCreate and never reloaded.
     */
    WebView webview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // Together these two calls show the up arrow in the action bar, whose press arrives in
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        webview = findViewById(R.id.webview);
        // Forces the view visible whatever its visibility in the layout, since the page is the
        // only content here.
        webview.setVisibility(View.VISIBLE);
        // With a null base URL there is nothing to resolve relative links or resources against, so
        // the page has to stand alone. The classes it names have no stylesheet in the string, and
        // only the inline colour on the heading takes effect. Passing "utf-8" as the encoding
        // keeps the typographic apostrophes and accented letters intact. The final null history
        // URL leaves the WebView's back history without a real address for this page.
        webview.loadDataWithBaseURL(null,"<div class=\"pagina\">\n" +
                "\n" +
                "\t\t\t\t\t\n" +
                "\t\t\t\t\t<h1 class=\"post-title\" style=\"color: #2e4452\">Privacy</h1>\n" +
                "\n" +
                "\t\t\t\t\t\t<p>Limet, ai sensi dell’art. 13 del D.Lgs. 30.6.2003 n. 196, fornisce la seguente informativa:</p>\n" +
                "<p>I dati personali forniti dall’Utente a Limet sono tutelati dal Decreto Legislativo n. 196/2003, recante disposizioni a tutela delle persone fisiche e degli altri soggetti rispetto al trattamento dei dati personali, e pertanto saranno utilizzati per gli adempimenti previsti dalla legge o richiesti dalle competenti Autorità. Tale trattamento sarà da noi effettuato nel rispetto della normativa vigente, e comunque, con la dovuta riservatezza. I dati in nostro possesso, acquisiti in virtù del presente rapporto contrattuale, sono raccolti direttamente presso di noi.<br>\n" +
                "a) La raccolta ovvero il trattamento dei dati personali ha l’esclusiva finalità di:<br>\n" +
                "1. concludere, gestire ed eseguire i contratti di fornitura dei servizio richiesto;<br>\n" +
                "2. di organizzare, gestire ed eseguire la fornitura del servizio e in particolare per adempiere agli obblighi contrattuali nei confronti dell’utente dando esecuzione ad un atto, pluralità di atti o insieme di operazioni necessarie all’adempimento dei predetti obblighi;<br>\n" +
                "3. dare esecuzione presso ogni ente pubblico o privato agli adempimenti connessi o strumentali al contratto;<br>\n" +
                "4. dare esecuzione agli adempimenti di obblighi di legge, produrre i documenti fiscali relativi al servizio che l’utente intende acquistare.<br>\n" +
                "5. gestione dei servizi da Voi prescelti nel presente sito web.<br>\n" +
                "6. comunicazioni promozionali, indagini di mercato, analisi economico/statistiche, programmi a premi, rilevazioni del grado di soddisfazione della clientela. Potranno inoltre essere utilizzati per attività di marketing o di informazioni commerciali volte a premiare o favorire i clienti in ragione agli eventuali acquisti attraverso l’invio di locandine pubblicitarie e documentazione promozionale cartacea, e-mail, sms, mms, newsletter.</p>\n" +
                "<p>Il conferimento dei dati, con riferimento alle finalità di cui al punto a5), ha natura obbligatoria ed un eventuale rifiuto a rispondere comporta l’impossibilità per Limet di fornire i relativi servizi. Il conferimento dei dati di cui al punto a6) ha natura facoltativa.</p>\n" +
                "<p>Per le finalità di cui al precedente punto a6) i dati, strettamente necessari a ciascuna tipologia di trattamento, potranno essere comunicati da Limet da una propria divisione all’altra e alle società del gruppo.</p>\n" +
                "<p>I dati, strettamente necessari al trattamento, potranno essere comunicati al partner tecnologico e strumentale di cui il titolare si avvale per l’erogazione del servizio richiesto.</p>\n" +
                "<p>Il trattamento dei Dati avviene mediante l’utilizzo di strumenti manuali, informatici e telematici, da parte di strutture di Limet. In ogni caso il trattamento avviene con logiche strettamente correlate alle finalità sopra indicate e, comunque, in modo da garantire la sicurezza e la riservatezza dei Dati, i quali saranno altresì gestiti e protetti in ambienti il cui accesso è sotto costante controllo.</p>\n" +
                "<p>In relazione al trattamento dei predetti dati l’interessato, ai sensi dell’art. 7 del D.Lgs. n. 196/2003, ha diritto, inviando una mail a info@contact.example, di ottenere:<br>\n" +
                "1. la conferma dell’esistenza o meno dei suoi Dati, la loro comunicazione in forma comprensibile e la conoscenza della loro origine nonché della logica su cui si basa il trattamento;<br>\n" +
                "2. l’indicazione dell’origine dei dati personali;<br>\n" +
                "3. l’indicazione delle finalità e modalità del trattamento;<br>\n" +
                "4. l’indicazione della logica applicata in caso di trattamento effettuato con l’ausilio di strumenti elettronici;<br>\n" +
                "5. l’indicazione degli estremi identificativi del titolare, dei responsabili e del rappresentante designato ai sensi dell’art. 5, comma 2;<br>\n" +
                "6. l’indicazione dei soggetti o delle categorie di soggetti ai quali i dati personali possono essere comunicati o che possono venirne a conoscenza in qualità di rappresentante designato nel territorio dello Stato, di responsabili o incaricati.<br>\n" +
                "7. l’aggiornamento, la rettificazione ovvero, quando vi ha interesse, l’integrazione dei dati;<br>\n" +
                "8. la cancellazione, la trasformazione in forma anonima o il blocco dei dati trattati in violazione di legge, compresi quelli di cui non è necessaria la conservazione in relazione agli scopi per i quali i dati sono stati raccolti o successivamente trattati;<br>\n" +
                "9. l’attestazione che le operazioni di cui alle lettere a) e b) sono state portate a conoscenza, anche per quanto riguarda il loro contenuto, di coloro ai quali i dati sono stati comunicati o diffusi, eccettuato il caso in cui tale adempimento si rivela impossibile o comporta un impiego di mezzi manifestamente sproporzionato rispetto al diritto tutelato.</p>\n" +
                "<p>In relazione al trattamento dei predetti dati l’interessato, ai sensi dell’art. 7 del D.Lgs. n. 196/2003, ha diritto, inviando una mail a info@contact.example, di opporsi in tutto o in parte:<br>\n" +
                "10. per motivi legittimi al trattamento dei dati personali che lo riguardano, ancorché pertinenti allo scopo della raccolta;<br>\n" +
                "11. al trattamento di dati personali che lo riguardano a fini di invio di materiale pubblicitario o di vendita diretta o per il compimento di ricerche di mercato o di comunicazione commerciale”.</p>\n" +
                "<p>Ai sensi e per gli effetti di cui all’art.24, comma 1, lettera b) del D.Lgs. 196/2003, L’interessato, unitamente alla compilazione del presente modulo, esprime il proprio consenso per le finalità esclusive ed obbligatorie di cui al punto a5).</p>\n" +
                "\t\n" +
                "\n" +
                "\t\t\t\t\t\n" +
                "\t\t\t\t</div>","text/html","utf-8",null);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves exactly like the back button, leaving this screen by the
                // normal back path.
                super.onBackPressed();
                return true;

            default:
                // Other menu items keep the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
