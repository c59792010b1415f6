/*
 * Builds the sample recipe data files from the MEALS table and from four array initialisers copied
 * out of RecipeDataLoader.java as source text. main first gives each meal its own categories, then
 * tops every category up to its listed count with the earliest meals not yet in it, so the
 * membership matrix is complete before any file is written. Meals are then written in groups of
 * PER_FILE: each group gets a detail file, written as it goes, and an index file whose entries are
 * built in memory and written behind their byte length. list and strings pull the tables out of
 * the source, and find turns each ingredient row's words into positions in those tables.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes the sample recipe data src/main/resources/D<n>N.data and D<n>D.data in the formats that
 * AbstractCookbookMIDlet.loadCategoryMeals/loadMealDetails and MealListScreen.searchRecipes read.
 * Ingredient names, quantities, units and category counts are taken from RecipeDataLoader.java.
 * Run from the project root: java tools/RecipeData.java
 */
public class RecipeData {
    /**
     * Meals per file pair; file f holds meals f*PER_FILE up to but not including (f+1)*PER_FILE.
     * With the 50 meals below that gives three pairs holding 17, 17 and 16 meals.
     */
    static final int PER_FILE = 17;

    // name, own categories, info text (tab 0), preparation (tab 2),
    // rows "quantity unit ingredient" ("-" = empty quantity or unit)
    static final String[][] MEALS = {
        {"Vannmelon med apetina og mynte", "0", "En frisk sommerforrett med søt melon og salt ost.",
            "Skjær vannmelonen i terninger. Smuldre osten over og strø over mynte. Drypp over litt olivenolje og server kald.",
            "500 g Vannmelon; 200 g Apetina feta; - - Blader fersk mynte; 2 ss Olivenolje"},
        {"Fetabruschetta med tomat", "0", "Sprøtt brød med tomat, hvitløk og ost.",
            "Skjær baguetten i skiver og rist dem. Gni skivene med hvitløk. Legg på hakket tomat og smuldret ost, og pynt med basilikum.",
            "1 - Baguetter; 4 - Tomater; 1 - Fedd hvitløk; 150 g Apetina feta; 2 ss Olivenolje; 1 - Bunt basilikum"},
        {"Fylte cherrytomater", "0", "Små tomater fylt med kremet feta.",
            "Skjær toppen av tomatene og skrap ut kjernene. Rør osten sammen med creme fraiche og persille. Fyll tomatene og server.",
            "24 - Cherrytomater; 150 g Apetina feta; 1 dl Creme fraiche; - - Fersk persille"},
        {"Marinerte oliven med feta", "0 12", "En enkel smårett, også god som tilbehør.",
            "Bland oliven og ost i terninger. Rør sammen olje, sitronsaft og hvitløk og hell over. La det trekke i en time.",
            "200 g Oliven; 200 g Apetina feta; 1 dl Olivenolje; 1 ss Sitronsaft; 2 - Fedd hvitløk"},
        {"Fetadip med yoghurt", "0 12", "Kremet dip til grønnsaker og brød.",
            "Mos osten med en gaffel. Rør inn yoghurt, hvitløk og dill. Smak til med pepper.",
            "150 g Apetina feta; 2 dl Yoghurt; 1 - Fedd hvitløk; - - Dill; - - Pepper"},
        {"Grillede paprika med apetina", "0 5", "Søte paprika med myk, varm ost.",
            "Del paprikaene og fjern kjernene. Fyll dem med ost og litt hvitløk. Grill i 10 minutter til osten er myk.",
            "4 - Paprika; 200 g Apetina feta; 1 - Fedd hvitløk; 2 ss Olivenolje"},
        {"Lammekjøttboller med feta", "1", "Saftige kjøttboller med ost og mynte.",
            "Bland kjøttet med smuldret ost, egg, mynte og salt. Form små boller. Stek dem i olje i 10 minutter.",
            "500 g Lammekjøtt; 100 g Apetina feta; 1 - Egg; - - Blader fersk mynte; 2 ss Olivenolje; - - Salt"},
        {"Svinekjøtt med fetasaus", "1", "Stekt svinekjøtt med en mild ostesaus.",
            "Stek kjøttet i smør. Kok fløte med smuldret ost til en jevn saus. Smak til med salt og pepper.",
            "600 g Svinekjøtt; 2 dl Fløte; 100 g Apetina feta; 1 ss Smør; - - Salt; - - Pepper"},
        {"Burger med apetina", "1 10", "Hjemmelaget burger med smuldret feta.",
            "Bland kjøttet med salt og pepper og form fire burgere. Stek dem og legg på ost mot slutten. Server i rundstykker med salat og tomat.",
            "400 g Hakket oksekjøtt; 100 g Apetina feta; 4 - Rundstykker; - - Salat; 2 - Tomater; - - Salt; - - Pepper"},
        {"Flanksteak med fetasmør", "1", "Grillet biff med smør av ost og persille.",
            "Rør smør, ost og persille sammen. Grill kjøttet 4 minutter på hver side. La det hvile og legg smøret på.",
            "600 g Flanksteak; 50 g Smør; 50 g Apetina feta; - - Fersk persille; - - Salt"},
        {"Ovnsbakt chorizo med poteter", "1", "En rask ovnsrett med krydret pølse.",
            "Skjær poteter og pølse i biter. Bland med olje og hvitløk i en form. Bak i 30 minutter ved 200 grader og strø over ost.",
            "200 g Chorizopølse; 800 g Poteter; 2 - Fedd hvitløk; 2 ss Olivenolje; 100 g Apetina feta"},
        {"Skinkeruller med feta", "1 0", "Kokt skinke rullet rundt ost og ruccola.",
            "Legg ost og ruccola på hver skinkeskive. Rull sammen og fest med en tannpirker. Server kald.",
            "200 g Kokt skinke; 150 g Apetina feta; - - Ruccolasalat"},
        {"Kyllingfilet med feta og spinat", "2", "Kylling fylt med ost og spinat.",
            "Skjær en lomme i hver filet. Fyll med spinat og ost. Stek i ovnen i 25 minutter ved 200 grader.",
            "4 - Filet av kyllingbryst; 100 g Ferske spinatblader; 150 g Apetina feta; 1 ss Olivenolje; - - Salt; - - Pepper"},
        {"Kyllinglår med sitron og hvitløk", "2", "Sprø kyllinglår fra ovnen.",
            "Legg lårene i en form med hvitløk og sitronbåter. Drypp over olje. Stek i 40 minutter og smuldre over ost.",
            "8 - Kyllinglår; 4 - Fedd hvitløk; 1 - Sitron; 2 ss Olivenolje; 100 g Apetina feta"},
        {"Kalkun med couscous", "2", "Kalkunbryst med couscous, persille og feta.",
            "Stek kalkunen og skjær den i skiver. Hell kokende vann over couscousen og la den svelle. Bland inn ost og persille.",
            "1 - Kalkunbryst (ca. 500 g); 3 dl Couscousgryn; 100 g Apetina feta; - - Fersk persille"},
        {"Grillet kylling i pitabrød", "2 10", "Rask middag med kylling, salat og ost.",
            "Varm pitabrødene. Fyll dem med kylling, salat, agurk og smuldret ost. Topp med yoghurt.",
            "1 - Grillet kylling; 4 - Pitabrød; - - Salat; 1 - Agurk; 100 g Apetina feta; 1 dl Yoghurt"},
        {"Reker med feta og tomat", "3", "Varm rekerett med tomat og ost.",
            "Fres hvitløk i olje og tilsett hakkede tomater. Kok i 10 minutter. Ha i reker og ost og varm alt godt.",
            "400 g Opptinte reker; 4 - Tomater; 2 - Fedd hvitløk; 150 g Apetina feta; 2 ss Olivenolje"},
        {"Ovnsbakt fisk med oliven", "3", "Hvit fisk bakt med oliven, tomat og ost.",
            "Legg fisken i en smurt form. Fordel tomat, oliven og ost over. Bak i 20 minutter ved 200 grader.",
            "600 g Fiskefilet, f.eks torsk eller sei; 2 - Tomater; 100 g Oliven; 150 g Apetina feta; 1 ss Olivenolje"},
        {"Røkt laks med fetakrem", "3 0", "Lettvint forrett med laks og dill.",
            "Rør ost og creme fraiche til en jevn krem. Smak til med dill og sitronsaft. Server med laksen.",
            "200 g Røkt laks; 100 g Apetina feta; 1 dl Creme fraiche; - - Dill; 1 ss Sitronsaft"},
        {"Tunfisksalat med kikerter", "3 4", "Mettende salat med tunfisk og kikerter.",
            "Bland kikerter, tunfisk, rødløk og salat. Smuldre over ost. Rør olje og sitronsaft til en dressing og hell over.",
            "2 - Bokser tunfisk i vann (a ca. 185 g); 1 - Boks kikerter (ca. 400 g); 1 - Rødløk; - - Salat; 100 g Apetina feta; 2 ss Olivenolje; 1 ss Sitronsaft"},
        {"Gresk salat", "4 5", "Klassisk salat med agurk, tomat og oliven.",
            "Skjær agurk, tomat og rødløk i biter. Legg på oliven og en skive ost. Drypp over olivenolje og strø over oregano.",
            "1 - Agurk; 4 - Tomater; 1 - Rødløk; 100 g Oliven; 200 g Apetina feta; 3 ss Olivenolje; 1 ts Tørr oregano"},
        {"Spinatsalat med valnøtter", "4 5", "Grønn salat med nøtter og honning.",
            "Legg spinaten i en bolle. Strø over valnøtter og smuldret ost. Rør honning, olje og eddik sammen og hell over.",
            "100 g Babyspinatblader; 50 g Grovhakkede valnøtter; 150 g Apetina feta; 1 ss Honning; 2 ss Olivenolje; 1 ss Balsamicoeddik"},
        {"Couscoussalat med mynte", "4 12", "Frisk salat av couscous og grønnsaker.",
            "Hell kokende vann over couscousen og la den stå i 5 minutter. Bland inn agurk, tomat, mynte og ost. Smak til med sitronsaft.",
            "3 dl Couscousgryn; 1 - Agurk; 2 - Tomater; - - Blader fersk mynte; 150 g Apetina feta; 2 ss Sitronsaft"},
        {"Avokadosalat med feta", "4 5", "Myk avokado med tomat og salt ost.",
            "Del avokadoen i biter. Bland med cherrytomater, salat og ost. Drypp over olje og server med lime.",
            "2 - Moden avokado (ca. 200 g); 12 - Cherrytomater; - - Salat; 100 g Apetina feta; 2 ss Olivenolje; 1 - Lime i båter"},
        {"Rødbetsalat med apetina", "4 12", "Søte rødbeter med salt ost og ruccola.",
            "Kok rødbetene møre og skjær dem i båter. Legg dem på ruccola og smuldre over ost. Drypp over olje og balsamicoeddik.",
            "500 g Rødbeter; - - Ruccolasalat; 150 g Apetina feta; 1 ss Balsamicoeddik; 2 ss Olivenolje"},
        {"Pastasalat med feta", "4 7", "Kald pasta med grønnsaker, god i matpakken.",
            "Kok pastaen og skyll den kald. Bland med paprika, oliven og ost. Vend inn olje og sitronsaft.",
            "300 g Pasta; 1 - Paprika; 100 g Oliven; 150 g Apetina feta; 3 ss Olivenolje; 1 ss Sitronsaft"},
        {"Ovnsbakt gresskar med feta", "5 12", "Søtt gresskar med nøtter og ost.",
            "Skjær gresskaret i båter og legg dem i en form. Drypp over olje og strø over salt. Bak i 30 minutter og strø over ost og pinjekjerner.",
            "1 kg Gresskar; 3 ss Olivenolje; - - Salt; 150 g Apetina feta; 50 g Pinjekerner"},
        {"Spinatomelett med feta", "5", "Rask lunsj med egg og spinat.",
            "Visp eggene med melk, salt og pepper. Stek spinaten kort i smør, hell over eggene og strø over ost. Stek til omeletten stivner.",
            "6 - Egg; 1 dl Melk; 100 g Ferske spinatblader; 100 g Apetina feta; 1 ss Smør; - - Salt; - - Pepper"},
        {"Søtpoteter med kikerter", "5 12", "Krydret ovnsrett uten kjøtt.",
            "Skjær søtpotetene i terninger og bak dem med olje og spisskummen i 30 minutter. Vend inn kikerter og ost.",
            "800 g Søtpoteter; 1 - Boks kikerter (ca. 400 g); 1 ts Spisskummen; 2 ss Olivenolje; 150 g Apetina feta"},
        {"Squashpuffer med feta", "5", "Små, sprø puffer av squash og ost.",
            "Klem vannet ut av squashen. Bland den med egg, mel, ost og salt. Stek små puffer i olje til de er gylne.",
            "2 - Små grovrevet squash (ca. 400 g); 2 - Egg; 1 dl Hvetemel; 100 g Apetina feta; 2 ss Olivenolje; - - Salt"},
        {"Sopp med feta og timian", "5 12", "Stekt sopp på ristet brød.",
            "Stek soppen i smør til den er gyllen. Tilsett hvitløk og timian. Smuldre over ost og server på ristet brød.",
            "300 g Østershatter; 1 ss Smør; 1 - Fedd hvitløk; - - Stilker fersk timian; 100 g Apetina feta; 1 - Brød"},
        {"Tomatsuppe med feta", "6 5", "Varm suppe med smuldret ost.",
            "Fres løk og hvitløk i olje. Tilsett tomater og buljong og kok i 20 minutter. Kjør suppen glatt og server med ost.",
            "1 - Rødløk; 2 - Fedd hvitløk; 800 g Tomater; 1 l Grønnsaksbuljong; 2 ss Olivenolje; 100 g Apetina feta"},
        {"Linsesuppe med apetina", "6 5", "Mettende suppe med røde linser.",
            "Fres løk og gulrøtter. Tilsett linser og buljong og kok i 15 minutter. Server med ost og sitron.",
            "1 - Rødløk; 2 - Gulrøtter; 1 - Boks røde linser; 1 l Grønnsaksbuljong; 100 g Apetina feta; 1 - Sitron"},
        {"Ertesuppe med mynte", "6 5", "Grønn suppe med mynte og feta.",
            "Kok ertene i buljong i 5 minutter. Tilsett mynte og fløte og kjør suppen glatt. Server med smuldret ost.",
            "500 g Erter; 1 l Hønsebuljong; - - Blader fersk mynte; 100 g Apetina feta; 1 dl Fløte"},
        {"Gresskarsuppe med feta", "6 5", "Kremet høstsuppe.",
            "Kok gresskar, løk og hvitløk i buljong til alt er mykt. Kjør suppen glatt og rør inn fløte. Strø over ost.",
            "1 kg Gresskar; 1 - Rødløk; 1 - Fedd hvitløk; 1 l Grønnsaksbuljong; 1 dl Fløte; 100 g Apetina feta"},
        {"Spaghetti med spinat og feta", "7 5", "Enkel pasta på et kvarter.",
            "Kok spaghettien. Fres hvitløk i olje, ha i spinaten og la den falle sammen. Vend inn pastaen og smuldret ost.",
            "400 g Tørr spaghetti; 2 - Fedd hvitløk; 200 g Ferske spinatblader; 150 g Apetina feta; 3 ss Olivenolje"},
        {"Penne med tomatsaus og oliven", "7 5", "Pasta med tomat, oliven og ost.",
            "Kok pastaen. Kok tomater, hvitløk og oliven til en saus i 15 minutter. Bland med pastaen og topp med ost.",
            "400 g Pasta; 800 g Tomater; 2 - Fedd hvitløk; 100 g Oliven; 150 g Apetina feta; 2 ss Olivenolje"},
        {"Pasta med kylling og pesto", "7 2", "Pasta med kylling, pesto og tomat.",
            "Kok pastaen. Stek kyllingen i biter. Vend alt sammen med pesto, cherrytomater og ost.",
            "400 g Pasta; 2 - Filet av kyllingbryst; 4 ss Basilikumpesto; 12 - Cherrytomater; 100 g Apetina feta"},
        {"Pizza med feta og spinat", "8 5", "Pizza med spinat og to slags ost.",
            "Kjevle ut deigen og smør på tomatpuré. Fordel spinat, feta og mozzarella. Stek i 12 minutter ved 250 grader.",
            "1 - Pizzadeig; 3 ss Tomatpuré; 100 g Ferske spinatblader; 150 g Apetina feta; 100 g Revet mozzarella"},
        {"Pizza med skinke og oliven", "8 1", "Pizza med skinke, oliven og oregano.",
            "Kjevle ut deigen og smør på tomatpuré. Legg på skinke, oliven og ost. Strø over oregano og stek i 12 minutter ved 250 grader.",
            "1 - Pizzadeig; 3 ss Tomatpuré; 150 g Kokt skinke; 100 g Oliven; 100 g Apetina feta; 1 ts Tørr oregano"},
        {"Pizza med løk og paprika", "8", "Pizza med rødløk og paprika.",
            "Kjevle ut deigen og smør på tomatpuré. Fordel løk, paprika og begge ostene. Stek i 12 minutter ved 250 grader.",
            "1 - Pizzadeig; 3 ss Tomatpuré; 1 - Rødløk; 1 - Paprika; 150 g Apetina feta; 100 g Revet mozzarella"},
        {"Spinatpai med feta", "9 5", "Sprø pai av filodeig.",
            "Bland spinat, ost og egg. Legg filodeigen i en form og pensle med smør. Fyll med blandingen og stek i 35 minutter ved 180 grader.",
            "4 - Ark filodeig; 400 g Ferske spinatblader; 200 g Apetina feta; 3 - Egg; 50 g Smør"},
        {"Pai med bacon og løk", "9 1", "Butterdeigspai med bacon og ost.",
            "Kle en form med butterdeigen. Stek bacon og løk og fordel i formen. Visp egg og fløte, hell over og strø over ost. Stek i 30 minutter ved 200 grader.",
            "2 - Plater tint butterdeig; 150 g Bacon i tynne skiver; 1 - Rødløk; 3 - Egg; 2 dl Fløte; 100 g Apetina feta"},
        {"Tomatpai med basilikum", "9 5", "Pai med tomat, feta og basilikum.",
            "Kle en form med butterdeigen. Legg på tomatskiver og ost. Visp egg og fløte og hell over. Stek i 30 minutter ved 200 grader og pynt med basilikum.",
            "2 - Plater tint butterdeig; 4 - Tomater; 150 g Apetina feta; 2 - Egg; 1 dl Fløte; 1 - Bunt basilikum"},
        {"Baguette med skinke og feta", "10 1", "Fylt baguette til lunsj.",
            "Del baguetten på langs. Fyll den med skinke, ost, ruccola og tomat. Skjær i fire biter.",
            "1 - Baguetter; 100 g Parmaskinke; 100 g Apetina feta; - - Ruccolasalat; 2 - Tomater"},
        {"Tortilla med kylling og feta", "10 2", "Rullet tortilla med kylling.",
            "Fordel kylling, salat, paprika og ost på tortillaene. Topp med yoghurt og rull dem sammen.",
            "4 - Tortillas; 1 - Grillet kylling; - - Salat; 1 - Paprika; 100 g Apetina feta; 1 dl Yoghurt"},
        {"Fetabrød med oliven", "11", "Saftig gjærbrød med oliven og ost.",
            "Løs gjæren i lunkent vann. Elt inn mel, salt og olje. Vend inn oliven og ost, la deigen heve i en time og stek i 30 minutter ved 220 grader.",
            "5 dl Hvetemel; 25 g Gjær; 3 dl Vann; 100 g Oliven; 150 g Apetina feta; 2 ss Olivenolje; 1 ts Salt"},
        {"Fetascones", "11 12", "Raske scones med ost.",
            "Bland mel, bakepulver og salt. Smuldre inn smøret og rør inn melk og ost. Form runde scones og stek i 12 minutter ved 225 grader.",
            "4 dl Hvetemel; 2 ts Bakepulver; 50 g Smør; 2 dl Melk; 100 g Apetina feta; 1 ts Salt"},
        {"Bakte fiken med honning og feta", "13", "Varm dessert med honning og nøtter.",
            "Del fikenene og legg dem i en form. Legg litt ost på hver, drypp over honning og strø over valnøtter. Bak i 10 minutter ved 200 grader.",
            "8 - Tørket fiken; 2 ss Honning; 100 g Apetina feta; 50 g Grovhakkede valnøtter"},
        {"Fruktsalat med søt fetakrem", "13", "Frisk frukt med en søt krem.",
            "Skjær frukten i biter og bland med bringebærene. Rør ost, creme fraiche og honning til en glatt krem. Server kremen til frukten.",
            "1 - Fersk moden ananas (ca. 350 g); 2 - Appelsiner; 200 g Ferske bringebær; 100 g Apetina feta; 1 dl Creme fraiche; 1 ss Honning"},
    };

    /**
     * Paths are relative, so the working directory must be the project root or the read below
     * fails and nothing is written.
     */
    public static void main(String[] args) throws Exception {
        String src = new String(Files.readAllBytes(Paths.get("src/main/java/unnamed/RecipeDataLoader.java")), "UTF-8");
        // Every quantity, unit and ingredient name used in MEALS must appear verbatim in these
        // tables, because the detail file stores only their positions and find throws on a text it
        // cannot locate.
        String[] names = strings(src, "ingredientNames"), quantities = strings(src, "quantities"), units = strings(src, "units");
        // The number of comma-separated entries sets the number of categories; every category
        // number in MEALS must be below it or member and have are indexed out of bounds.
        String[] countText = list(src, "categoryCounts").split(",");
        // c and j are shared by several loops below and are reset by each loop header, so their
        // values never carry from one loop into the next.
        int n = MEALS.length, c, j;
        // have[c] counts the meals placed in category c so far; it is compared against counts[c]
        // while filling.
        int[] counts = new int[countText.length], have = new int[counts.length];
        boolean[][] member = new boolean[n][counts.length];
        for (j = 0; j < n; j++) {
            // Own categories are separated by single spaces, so "0 12" puts the meal in categories
            // 0 and 12.
            String[] own = MEALS[j][1].split(" ");
            for (int k = 0; k < own.length; k++) {
                member[j][Integer.parseInt(own[k])] = true;
                have[Integer.parseInt(own[k])]++;
            }
        }
        // every category gets exactly categoryCounts[c] meals: the meals' own ones, then the first others
        for (c = 0; c < counts.length; c++) {
            // Entries are trimmed because the initialiser may have spaces after its commas.
            counts[c] = Integer.parseInt(countText[c].trim());
            // Own categories are never removed, so a category listing more meals of its own than
            // its count cannot be met.
            if (have[c] > counts[c]) {
                throw new IllegalStateException("too many meals in category " + c);
            }
            // Fills from meal 0 upward, skipping meals already in the category. The loop has no
            // bound on j, so a count above the number of meals runs past the last meal and throws.
            // Example: category 13 starts with meals 48 and 49; a count of 4 would add meals 0 and
            // 1.
            for (j = 0; have[c] < counts[c]; j++) {
                if (!member[j][c]) {
                    member[j][c] = true;
                    have[c]++;
                }
            }
        }
        // Both output streams below open paths inside this directory and would fail with
        // FileNotFoundException if it did not exist.
        new File("src/main/resources").mkdirs();
        // One iteration per file pair; the condition stops once the first meal of the next pair
        // would be past the end.
        for (int f = 0; f * PER_FILE < n; f++) {
            // The index entries are collected here rather than written straight out, because the
            // index file has to begin with their total byte length, known only after the last
            // entry.
            ByteArrayOutputStream index = new ByteArrayOutputStream();
            DataOutputStream nOut = new DataOutputStream(index);
            DataOutputStream dOut = new DataOutputStream(new FileOutputStream("src/main/resources/D" + f + "D.data"));
            int end = Math.min(n, (f + 1) * PER_FILE);
            // The index starts with the number of meals in this file, e.g. 16 for the last file.
            nOut.writeInt(end - f * PER_FILE);
            for (j = f * PER_FILE; j < end; j++) {
                // Rows are split on a semicolon followed by exactly one space, so each row in
                // MEALS must be separated that way.
                String[] meal = MEALS[j], rows = meal[4].split("; ");
                // The second index string is the list label and what the free-text search matches.
                StringBuffer search = new StringBuffer(meal[0]).append(':');
                // A detail record is, in order: the info string (the name in a tagged prefix, a
                // line break tag, then the info text), the preparation text, the row count, three
                // table positions per row, and a closing int 0.
                dOut.writeUTF("<c 0xef1829>" + meal[0] + "</c><br>" + meal[2]);
                dOut.writeUTF(meal[3]);
                dOut.writeInt(rows.length);
                for (int r = 0; r < rows.length; r++) {
                    // Splitting into at most three parts keeps spaces inside ingredient names: "2
                    // - Fedd hvitløk" gives "2", "-" and "Fedd hvitløk".
                    String[] row = rows[r].split(" ", 3);
                    // find turns "-" into the empty string first, so "-" resolves to wherever the
                    // empty text sits in the quantity or unit table.
                    dOut.writeInt(find(quantities, row[0]));
                    dOut.writeInt(find(units, row[1]));
                    dOut.writeInt(find(names, row[2]));
                    // The first ingredient follows the colon after a space, later ones after a
                    // comma and space.
                    search.append(r == 0 ? " " : ", ").append(row[2]);
                }
                dOut.writeInt(0);
                nOut.writeUTF(meal[0]);
                nOut.writeUTF(search.toString());
                // The category count is written ahead of the category numbers, so membership is
                // counted in a separate pass before the list is written.
                int k = 0;
                for (c = 0; c < counts.length; c++) {
                    k += member[j][c] ? 1 : 0;
                }
                nOut.writeInt(k);
                // Categories are written in ascending order, the same order the counting loop
                // walked.
                for (c = 0; c < counts.length; c++) {
                    if (member[j][c]) {
                        nOut.writeInt(c);
                    }
                }
            }
            // Closing flushes the detail file; it was written directly, so it is complete before
            // its index file is opened.
            dOut.close();
            // The index file is the int byte length of the buffered index followed by those bytes,
            // which themselves start with the meal count.
            DataOutputStream out = new DataOutputStream(new FileOutputStream("src/main/resources/D" + f + "N.data"));
            // index.size() counts bytes, not entries; each writeUTF above adds a two-byte length
            // plus the string's encoded bytes, which the length prefix must cover.
            out.writeInt(index.size());
            index.writeTo(out);
            out.close();
        }
    }

    /** The text between the braces of "field = new ...[]{ ... }" in RecipeDataLoader.java. */
    static String list(String src, String field) {
        // Takes the first occurrence of the declaration and the first '{' and first '}' after it.
        // The declaration must exist and its initialiser must hold no '}' of its own, or the text
        // is cut short.
        int at = src.indexOf(field + " = new ");
        return src.substring(src.indexOf('{', at) + 1, src.indexOf('}', at));
    }

    /**
     * Returns every double-quoted literal in the field's initialiser, in source order, with the
     * quotes removed.
     */
    static String[] strings(String src, String field) {
        StringBuffer all = new StringBuffer();
        // A literal is matched from one quote to the next, so an escaped quote inside a literal
        // would end the match early.
        Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(list(src, field));
        while (m.find()) {
            // The literals are joined with line breaks and split back apart below; source literals
            // cannot hold a raw line break, so the separator never collides with the text.
            all.append(m.group(1)).append('\n');
        }
        // The last line break is cut off and the limit of -1 keeps empty strings, so "" literals,
        // even at the end, stay in the table. An initialiser with no literal at all leaves nothing
        // to cut, and substring throws.
        return all.substring(0, all.length() - 1).split("\n", -1);
    }

    /** Index of text ("-" = "") in table; fails on a text that is not there. */
    static int find(String[] table, String text) {
        // "-" in a MEALS row stands for an empty quantity or unit, so the table must hold an empty
        // string for such rows to resolve.
        text = "-".equals(text) ? "" : text;
        // Linear search; if a text appears more than once, the first position is returned.
        for (int i = 0; i < table.length; i++) {
            if (table[i].equals(text)) {
                return i;
            }
        }
        // The failure names the missing text, so the generator stops before any later meal is
        // written rather than storing a wrong position.
        throw new IllegalArgumentException("not in table: " + text);
    }
}
