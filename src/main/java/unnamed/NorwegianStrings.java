package unnamed;

public final class NorwegianStrings
    extends RecipeDatabase
{

  public void loadStrings()
  {
    // The main title is left in English.
    mainTitle = "Main Menu";

    // Generic words shared across screens, such as button labels and the exit confirmation.
    Strings.MORE = "Mer";
    Strings.YES = "Ja";
    Strings.NO = "Nei";
    Strings.OK = "OK";
    Strings.EXIT = "Avslutte";
    Strings.BACK = "Tilbake";
    Strings.CANCEL = "Avbryt";
    Strings.SEARCH = "Let";
    Strings.SEARCHING = "Leter...";
    Strings.SEND = "Send";
    Strings.QUIT_CONFIRM = "Er du sikker p\u00e5 at du vil avslutte?";

    downloadImage = "Last ned bilde";
    autoDownload = "Automatisk nedlasting";
    aboutBook = "Om kokeboken";

    // Long help text held as one string; its paragraphs and breaks are given as inline tags such
    // as <br> rather than newline characters, so it relies on the renderer that reads those tags.
    aboutText = 
        "Kremolas mobile kokebok er en mobilapplikasjon som er blitt laget for deg, for at du som liker fetaost"+
        " skal f\u00e5 inspirasjon til gode matretter med Kremola.<br><br>Slik gj\u00f8r du:<br><br><c 0xef1829>1. S\u00f8k blant oppskriftene</c><br>"+
        "For \u00e5 se en oppskrift, velg f\u00f8rst oppskriftskategori og deretter en av de oppskriftene som opplistes. N\u00e5r du har valgt en oppskrift"+
        " finner du fire faner. Bak disse finner du innkj\u00f8ps/ingrediensliste, tilberedelsesm\u00e5te, steketid og et bilde av matretten.<br><br>"+
        "<c 0xef1829>2. Fris\u00f8k!</c><br>Du kan ogs\u00e5 bruke s\u00f8kefeltet for \u00e5 gj\u00f8re et fris\u00f8k etter en ingrediens som f.eks. hvitl\u00f8k."+
        " Alle oppskrifter som inneholder denne ingrediensen vil da dukke opp.<br><br>"+
        "<c 0xef1829>3. Planlegg handlingen</c><br>Dersom du vil planlegge din ukehandling, kan du gj\u00f8re dette gjennom \u00e5 velge en"+
        " oppskrift og deretter klikke p\u00e5 \"MER\" lengst nede til venstre, og s\u00e5 klikke p\u00e5 \"Legg til i handleliste\". Gjenta det samme"+
        " med flere oppskrifter, slik at du har laget en samlet innkj\u00f8psliste for alle ingredienser som du finner under \"MER\" og \"Planlagte m\u00e5ltider\".<br>"+
        "<br><c 0xef1829>4. Tips en venn!</c><br>Om du vil tipse dine venner om den mobile kokeboken kan du gj\u00f8re dette gjennom \u00e5 klikke p\u00e5 \"MER\" og"+
        " deretter \"Fortell en venn\". Du kommer da til en siden der du enten kan velge venner fra din kontaktbok eller ved \u00e5 skrive inn et telefonnummer"+
        " direkte i nummerfeltet lengst nede p\u00e5 siden. Klikk deretter p\u00e5 \"Send\" for \u00e5 sende en SMS til din venn som inneholder teksten: \"Hei! Her er en "+
        "link til en smart kokebok til mobilen fra Kremola, som jeg har funnet mange gode retter i. :) http://kremola.example\". N\u00e5r vennen din klikker "+
        "p\u00e5 lenken kommer de til en WAP-sida der kokeboken kan lastes ned.<br><br>"+
        "Dersom du har sp\u00f8rsm\u00e5l om oppskrifter eller produkter, kan du sende en e-post til Melkus Forbrukerservice p\u00e5 denne adressen: forbruker@melkus.example."+
        " Kokeboken inneholder 80-200 oppskrifter avhengig av telefonens minnekapasitet.<br><br>Vennlige hilsener fra alle oss i Kremola. ";


    favourites = "Favoriter";
    addFavourite = "Legg til i mine favoritter";
    addToShoppingList = "Legg til i handleliste";
    removeFavourite = "Fjerna fra favoritter";
    removeFromShoppingList = "Fjerne fra handleliste";
    showShoppingList = "Vis handleliste";
    plannedMeals = "Planlagte m\u00e5ltider";
    reset = "Tilbakestill";
    downloadImageLabel = "Last ned bilde";
    aboutLabel = "Om kokeboken";
    tellFriend = "Fortell en venn";


    // The text ends with a parameter name and an equals sign and no value after it.
    Strings.TELL_FRIEND_TEXT = "Jeg har funnet en artig kokebok til mobilen fra Melkus. Last den ned gratis du ogs\u00e5! http://kremola.example/?src=TF&number=";
    Strings.SMS_SENT = "Meldingen din har blitt sendt!";
    // These hints wrap their content in <p> tags, unlike the <br> breaks used elsewhere.
    RecipeDatabase.searchHint =
        "<p>For \u00e5 lete i telefonlista, skriv inn din venns navn i boksen under og trykk \"Let\".</p>";
    RecipeDatabase.callHint =
        "<p>Eller skriv inn nummeret under og trykk \"Let\". En standard tekst blir sendt med</p>";

    // SEARCH_LABEL, SEND_LABEL and SEARCHING_LABEL copy values assigned above, so they must stay
    // after SEARCH, SEND and SEARCHING; moved earlier they would take whatever those fields held
    // before.
    Strings.SEARCH_LABEL = Strings.SEARCH;
    Strings.MIN_CHARS = "Du m\u00e5 skrive inn minst ett tegn";
    Strings.SENDING = "Sender...";
    Strings.SEND_LABEL = Strings.SEND;
    Strings.SMS_FAILED = "Beklager, men vi klarer ikke \u00e5 sende meldingen.";
    Strings.SEARCHING_LABEL = Strings.SEARCHING;
    Strings.NO_RESULTS = "Ingen treff";
    Strings.SMS_UNSUPPORTED = "Din telefon kan ikke sende sms...";
    Strings.NUMBER_LABEL = "Telefonnummer";
    Strings.NAME_LABEL = "Navn";
    RecipeDatabase.searchUnsupported = "S\u00f8k i telefonboken er ikke st\u00f8ttet av din mobiltelefon.";
  }
}
