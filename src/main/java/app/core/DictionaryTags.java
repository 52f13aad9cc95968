/*
 * Holds fixed lookup tables from short dictionary tag codes to English descriptions, grouped by
 * kind: readings, irregular spellings, miscellaneous usage and name types, part of speech, subject
 * field, dialect, and cross-reference labels. Each table is built once when the class loads,
 * through Kotlin's mapOf, and three getters hand out the reading, irregularity and part-of-speech
 * tables. Lookups are exact string matches, so case and hyphens matter. The same code can mean
 * different things in different tables, so a caller must use the table that matches where the tag
 * came from.
 */
package app.core;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class DictionaryTags {

    /**
     * The tables are static but the getters are instance methods, so Java callers reach them
     * through this single instance.
     */
    public static final DictionaryTags INSTANCE = new DictionaryTags();

    private DictionaryTags() {
    }

    /**
     * Reading tags. 'go', 'kan', 'kanyou' and 'on' are separate keys even though their texts all
     * begin with on-yomi, so looking up 'on' never returns the 'go' text. 'ik' also appears in
     * irregularityTags with the same text, so either table gives the same answer for it. Kotlin's
     * mapOf keeps insertion order, so iterating yields the codes in the order listed, and a
     * repeated key would let the later pair replace the earlier one.
     */
    private static final Map<String, String> readingTags = MapsKt.mapOf(
            TuplesKt.to("gikun", "gikun (meaning as reading) or jukujikun (special kanji reading)"),
            TuplesKt.to("go", "on-yomi, go"),
            TuplesKt.to("ik", "Word containing irregular kana usage"),
            TuplesKt.to("jouyou", "Approved reading for jouyou kanji"),
            TuplesKt.to("kan", "on-yomi, kan"),
            TuplesKt.to("kanyou", "on-yomi, kan'you"),
            TuplesKt.to("kun", "kun-yomi"),
            TuplesKt.to("name", "Reading used only in names (nanori)"),
            TuplesKt.to("ok", "Out-dated or obsolete kana usage"),
            TuplesKt.to("on", "on-yomi"),
            TuplesKt.to("rad", "Reading used as name of radical"),
            TuplesKt.to("sk", "Search-only kana form"),
            TuplesKt.to(" tou", "on-yomi,  tou")
    );

    /**
     * Keys here differ only by case in pairs such as 'iK' for irregular kanji and 'ik' for
     * irregular kana, and likewise 'oK' against readingTags' 'ok'. A tag must therefore be looked
     * up exactly as written. Lowercasing 'iK' to 'ik' would return the kana description for what
     * is a kanji tag.
     */
    private static final Map<String, String> irregularityTags = MapsKt.mapOf(
            TuplesKt.to("ateji", "ateji (phonetic) reading"),
            TuplesKt.to("iK", "Word containing irregular kanji usage"),
            TuplesKt.to("ik", "Word containing irregular kana usage"),
            TuplesKt.to("io", "Irregular okurigana usage"),
            TuplesKt.to("oK", "Word containing out-dated kanji or kanji usage"),
            TuplesKt.to("rK", "Rarely-used kanji form"),
            TuplesKt.to("sK", "Search-only kanji form")
    );

    /**
     * Register and usage labels share this table with name-type labels such as person, place,
     * company and station. 'X' is the only uppercase key here, so 'x' finds nothing. Hyphenated
     * keys such as 'm-sl' and 'net-sl' must keep their hyphen, because 'msl' has no entry.
     */
    private static final Map<String, String> miscTags = MapsKt.mapOf(
            TuplesKt.to("abbr", "abbreviation"),
            TuplesKt.to("aphorism", "aphorism (pithy saying)"),
            TuplesKt.to("arch", "archaic"),
            TuplesKt.to("char", "character"),
            TuplesKt.to("chn", "children's language"),
            TuplesKt.to("col", "colloquial"),
            TuplesKt.to("company", "company name"),
            TuplesKt.to("creat", "creature"),
            TuplesKt.to("dated", "dated term"),
            TuplesKt.to("dei", "deity"),
            TuplesKt.to("derog", "deroga tory"),
            TuplesKt.to("doc", "document"),
            TuplesKt.to("euph", "euphemistic"),
            TuplesKt.to("ev", "event"),
            TuplesKt.to("fam", "familiar language"),
            TuplesKt.to("fem", "female term, language, or name"),
            TuplesKt.to("fict", "fiction"),
            TuplesKt.to("form", "formal or literary term"),
            TuplesKt.to("given", "given name or forename, gender not specified"),
            TuplesKt.to("group", "group"),
            TuplesKt.to("hist", "his torical term"),
            TuplesKt.to("hon", "honorific or respectful (sonkeigo) language"),
            TuplesKt.to("hum", "humble (kenjougo) language"),
            TuplesKt.to("id", "idiomatic expression"),
            TuplesKt.to("joc", "jocular, humorous term"),
            TuplesKt.to("leg", "legend"),
            TuplesKt.to("m-sl", "manga slang"),
            TuplesKt.to("male", "male term, language, or name"),
            TuplesKt.to("myth", "mythology"),
            TuplesKt.to("net-sl", "Internet slang"),
            TuplesKt.to("obj", "object"),
            TuplesKt.to("obs", "obsolete term"),
            TuplesKt.to("on-mim", "onoma topoeic or mimetic word"),
            TuplesKt.to("organization", "organization name"),
            TuplesKt.to("oth", "other"),
            TuplesKt.to("person", "full name of a particular person"),
            TuplesKt.to("place", "place name"),
            TuplesKt.to("poet", "poetical term"),
            TuplesKt.to("pol", "polite (teineigo) language"),
            TuplesKt.to("product", "product name"),
            TuplesKt.to("proverb", "proverb"),
            TuplesKt.to("quote", "quotation"),
            TuplesKt.to("rare", "rare term"),
            TuplesKt.to("relig", "religion"),
            TuplesKt.to("sens", "sensitive"),
            TuplesKt.to("serv", "service"),
            TuplesKt.to("ship", "ship name"),
            TuplesKt.to("sl", "slang"),
            TuplesKt.to("station", "railway station"),
            TuplesKt.to("surname", "family or surname"),
            TuplesKt.to("uk", "word usually written using kana alone"),
            TuplesKt.to("unclass", "unclassified name"),
            TuplesKt.to("vulg", "vulgar expression or word"),
            TuplesKt.to("work", "work of art, literature, music, etc. name"),
            TuplesKt.to("X", "rude or X-rated term (not displayed in educational software)"),
            TuplesKt.to("yoji", "yojijukugo")
    );

    /**
     * As the texts show, the digit after 'v' gives the verb class: 1 ichidan, 2 nidan, 4 yodan, 5
     * godan. For nidan codes, '-k' and '-s' mark upper and lower class, so 'v2b-k' and 'v2b-s' are
     * the two 'bu' forms. Every code is a whole key, so stripping a suffix gives a different
     * entry: 'v5k-s' is the Iku/Yuku class while 'v5k' is the plain 'ku' ending. The 'adj-' family
     * is handled the same way, with 'adj-i' and 'adj-ix' as distinct keys.
     */
    private static final Map<String, String> partOfSpeechTags = MapsKt.mapOf(
            TuplesKt.to("adj-f", "Noun or verb acting prenominally"),
            TuplesKt.to("adj-i", "Adjective"),
            TuplesKt.to("adj-ix", "Adjective - yoi/ii class"),
            TuplesKt.to("adj-kari", "'kari' adjective (archaic)"),
            TuplesKt.to("adj-ku", "'ku' adjective (archaic)"),
            TuplesKt.to("adj-na", "Adjectival nouns or quasi-adjectives (keiyodoshi)"),
            TuplesKt.to("adj-nari", "Archaic/formal form of na-adjective"),
            TuplesKt.to("adj-no", "Nouns which may take the genitive case particle 'no'"),
            TuplesKt.to("adj-pn", "Pre-noun adjectival (rentaishi)"),
            TuplesKt.to("adj-shiku", "'shiku' adjective (archaic)"),
            TuplesKt.to("adj-t", "'taru' adjective"),
            TuplesKt.to("adv", "Adverb"),
            TuplesKt.to("adv- to", "Adverb taking the ' to' particle"),
            TuplesKt.to("aux", "Auxiliary"),
            TuplesKt.to("aux-adj", "Auxiliary adjective"),
            TuplesKt.to("aux-v", "Auxiliary verb"),
            TuplesKt.to("conj", "Conjunction"),
            TuplesKt.to("cop", "Copula"),
            TuplesKt.to("ctr", "Counter"),
            TuplesKt.to("exp", "Expressions (phrases, clauses, etc.)"),
            TuplesKt.to("int", "Interjection"),
            TuplesKt.to("n", "Noun"),
            TuplesKt.to("n-adv", "Adverbial noun"),
            TuplesKt.to("n-pr", "Proper noun"),
            TuplesKt.to("n-pref", "Noun, used as a prefix"),
            TuplesKt.to("n-suf", "Noun, used as a suffix"),
            TuplesKt.to("n-t", "Noun (temporal)"),
            TuplesKt.to("num", "Numeric"),
            TuplesKt.to("pn", "Pronoun"),
            TuplesKt.to("pref", "Prefix"),
            TuplesKt.to("prt", "Particle"),
            TuplesKt.to("suf", "Suffix"),
            TuplesKt.to("unc", "Unclassified"),
            TuplesKt.to("v-unspec", "Verb unspecified"),
            TuplesKt.to("v1", "Ichidan verb"),
            TuplesKt.to("v1-s", "Ichidan verb - kureru special class"),
            TuplesKt.to("v2a-s", "Nidan verb with 'u' ending (archaic)"),
            TuplesKt.to("v2b-k", "Nidan verb (upper class) with 'bu' ending (archaic)"),
            TuplesKt.to("v2b-s", "Nidan verb (lower class) with 'bu' ending (archaic)"),
            TuplesKt.to("v2d-k", "Nidan verb (upper class) with 'dzu' ending (archaic)"),
            TuplesKt.to("v2d-s", "Nidan verb (lower class) with 'dzu' ending (archaic)"),
            TuplesKt.to("v2g-k", "Nidan verb (upper class) with 'gu' ending (archaic)"),
            TuplesKt.to("v2g-s", "Nidan verb (lower class) with 'gu' ending (archaic)"),
            TuplesKt.to("v2h-k", "Nidan verb (upper class) with 'hu/fu' ending (archaic)"),
            TuplesKt.to("v2h-s", "Nidan verb (lower class) with 'hu/fu' ending (archaic)"),
            TuplesKt.to("v2k-k", "Nidan verb (upper class) with 'ku' ending (archaic)"),
            TuplesKt.to("v2k-s", "Nidan verb (lower class) with 'ku' ending (archaic)"),
            TuplesKt.to("v2m-k", "Nidan verb (upper class) with 'mu' ending (archaic)"),
            TuplesKt.to("v2m-s", "Nidan verb (lower class) with 'mu' ending (archaic)"),
            TuplesKt.to("v2n-s", "Nidan verb (lower class) with 'nu' ending (archaic)"),
            TuplesKt.to("v2r-k", "Nidan verb (upper class) with 'ru' ending (archaic)"),
            TuplesKt.to("v2r-s", "Nidan verb (lower class) with 'ru' ending (archaic)"),
            TuplesKt.to("v2s-s", "Nidan verb (lower class) with 'su' ending (archaic)"),
            TuplesKt.to("v2t-k", "Nidan verb (upper class) with 'tsu' ending (archaic)"),
            TuplesKt.to("v2t-s", "Nidan verb (lower class) with 'tsu' ending (archaic)"),
            TuplesKt.to("v2w-s", "Nidan verb (lower class) with 'u' ending and 'we' conjugation (archaic)"),
            TuplesKt.to("v2y-k", "Nidan verb (upper class) with 'yu' ending (archaic)"),
            TuplesKt.to("v2y-s", "Nidan verb (lower class) with 'yu' ending (archaic)"),
            TuplesKt.to("v2z-s", "Nidan verb (lower class) with 'zu' ending (archaic)"),
            TuplesKt.to("v4b", "Yodan verb with 'bu' ending (archaic)"),
            TuplesKt.to("v4g", "Yodan verb with 'gu' ending (archaic)"),
            TuplesKt.to("v4h", "Yodan verb with 'hu/fu' ending (archaic)"),
            TuplesKt.to("v4k", "Yodan verb with 'ku' ending (archaic)"),
            TuplesKt.to("v4m", "Yodan verb with 'mu' ending (archaic)"),
            TuplesKt.to("v4n", "Yodan verb with 'nu' ending (archaic)"),
            TuplesKt.to("v4r", "Yodan verb with 'ru' ending (archaic)"),
            TuplesKt.to("v4s", "Yodan verb with 'su' ending (archaic)"),
            TuplesKt.to("v4t", "Yodan verb with 'tsu' ending (archaic)"),
            TuplesKt.to("v5aru", "Godan verb - -aru special class"),
            TuplesKt.to("v5b", "Godan verb with 'bu' ending"),
            TuplesKt.to("v5g", "Godan verb with 'gu' ending"),
            TuplesKt.to("v5k", "Godan verb with 'ku' ending"),
            TuplesKt.to("v5k-s", "Godan verb - Iku/Yuku special class"),
            TuplesKt.to("v5m", "Godan verb with 'mu' ending"),
            TuplesKt.to("v5n", "Godan verb with 'nu' ending"),
            TuplesKt.to("v5r", "Godan verb with 'ru' ending"),
            TuplesKt.to("v5r-i", "Godan verb with 'ru' ending (irregular verb)"),
            TuplesKt.to("v5s", "Godan verb with 'su' ending"),
            TuplesKt.to("v5t", "Godan verb with 'tsu' ending"),
            TuplesKt.to("v5u", "Godan verb with 'u' ending"),
            TuplesKt.to("v5u-s", "Godan verb with 'u' ending (special class)"),
            TuplesKt.to("v5uru", "Godan verb - Uru old class verb (old form of Eru)"),
            TuplesKt.to("vi", "Intransitive verb"),
            TuplesKt.to("vk", "Kuru verb - special class"),
            TuplesKt.to("vn", "Irregular nu verb"),
            TuplesKt.to("vr", "Irregular ru verb, plain form ends with -ri"),
            TuplesKt.to("vs", "Noun or participle which takes the aux. verb suru"),
            TuplesKt.to("vs-c", "Su verb - precursor  to the modern suru"),
            TuplesKt.to("vs-i", "Suru verb - included"),
            TuplesKt.to("vs-s", "Suru verb - special class"),
            TuplesKt.to("vt", "Transitive verb"),
            TuplesKt.to("vz", "Ichidan verb - zuru verb (alternative form of -jiru verbs)")
    );

    /**
     * Subject-field codes. 'go' here means the board game, while readingTags maps the same code to
     * an on-yomi, so the text depends on which table is consulted. Keys such as 'Buddh', 'Christn'
     * and 'MA' begin with capitals and must be matched in that case. 'psy', 'psych' and 'psyanal'
     * are three separate fields, so prefix matching would go wrong: 'psych' starts with 'psy' yet
     * means psychology, not psychiatry.
     */
    private static final Map<String, String> fieldTags = MapsKt.mapOf(
            TuplesKt.to("agric", "agriculture"),
            TuplesKt.to("anat", "ana tomy"),
            TuplesKt.to("archeol", "archeology"),
            TuplesKt.to("archit", "architecture"),
            TuplesKt.to("art", "art, aesthetics"),
            TuplesKt.to("astron", "astronomy"),
            TuplesKt.to("audvid", "audiovisual"),
            TuplesKt.to("aviat", "aviation"),
            TuplesKt.to("baseb", "baseball"),
            TuplesKt.to("biochem", "biochemistry"),
            TuplesKt.to("biol", "biology"),
            TuplesKt.to("bot", "botany"),
            TuplesKt.to("Buddh", "Buddhism"),
            TuplesKt.to("bus", "business"),
            TuplesKt.to("cards", "card games"),
            TuplesKt.to("chem", "chemistry"),
            TuplesKt.to("Christn", "Christianity"),
            TuplesKt.to("cloth", "clothing"),
            TuplesKt.to("comp", "computing"),
            TuplesKt.to("cryst", "crystallography"),
            TuplesKt.to("dent", "dentistry"),
            TuplesKt.to("ecol", "ecology"),
            TuplesKt.to("econ", "economics"),
            TuplesKt.to("elec", "electricity, elec. eng."),
            TuplesKt.to("electr", "electronics"),
            TuplesKt.to("embryo", "embryology"),
            TuplesKt.to("engr", "engineering"),
            TuplesKt.to("ent", "en tomology"),
            TuplesKt.to("film", "film"),
            TuplesKt.to("finc", "finance"),
            TuplesKt.to("fish", "fishing"),
            TuplesKt.to("food", "food, cooking"),
            TuplesKt.to("gardn", "gardening, horticulture"),
            TuplesKt.to("genet", "genetics"),
            TuplesKt.to("geogr", "geography"),
            TuplesKt.to("geol", "geology"),
            TuplesKt.to("geom", "geometry"),
            TuplesKt.to("go", "go (game)"),
            TuplesKt.to("golf", "golf"),
            TuplesKt.to("gramm", "grammar"),
            TuplesKt.to("grmyth", "Greek mythology"),
            TuplesKt.to("hanaf", "hanafuda"),
            TuplesKt.to("horse", "horse racing"),
            TuplesKt.to("kabuki", "kabuki"),
            TuplesKt.to("law", "law"),
            TuplesKt.to("ling", "linguistics"),
            TuplesKt.to("logic", "logic"),
            TuplesKt.to("MA", "martial arts"),
            TuplesKt.to("mahj", "mahjong"),
            TuplesKt.to("manga", "manga"),
            TuplesKt.to("math", "mathematics"),
            TuplesKt.to("mech", "mechanical engineering"),
            TuplesKt.to("med", "medicine"),
            TuplesKt.to("met", "meteorology"),
            TuplesKt.to("mil", "military"),
            TuplesKt.to("mining", "mining"),
            TuplesKt.to("music", "music"),
            TuplesKt.to("noh", "noh"),
            TuplesKt.to("ornith", "ornithology"),
            TuplesKt.to("paleo", "paleon tology"),
            TuplesKt.to("pathol", "pathology"),
            TuplesKt.to("pharm", "pharmacology"),
            TuplesKt.to("phil", "philosophy"),
            TuplesKt.to("pho to", "pho tography"),
            TuplesKt.to("physics", "physics"),
            TuplesKt.to("physiol", "physiology"),
            TuplesKt.to("politics", "politics"),
            TuplesKt.to("print", "printing"),
            TuplesKt.to("psy", "psychiatry"),
            TuplesKt.to("psyanal", "psychoanalysis"),
            TuplesKt.to("psych", "psychology"),
            TuplesKt.to("rail", "railway"),
            TuplesKt.to("rommyth", "Roman mythology"),
            TuplesKt.to("Shin to", "Shin to"),
            TuplesKt.to("shogi", "shogi"),
            TuplesKt.to("ski", "skiing"),
            TuplesKt.to("sports", "sports"),
            TuplesKt.to("stat", "statistics"),
            TuplesKt.to("s tockm", "s tock market"),
            TuplesKt.to("sumo", "sumo"),
            TuplesKt.to("telec", "telecommunications"),
            TuplesKt.to("tradem", "trademark"),
            TuplesKt.to("tv", "television"),
            TuplesKt.to("vidg", "video games"),
            TuplesKt.to("zool", "zoology")
    );

    /**
     * Dialect region codes. Most end in 'b' for -ben, but 'bra', 'kyu', 'std' and 'tsug' do not.
     * Checking the suffix therefore cannot tell whether a code is a dialect tag; checking whether
     * it is a key in this table can.
     */
    private static final Map<String, String> dialectTags = MapsKt.mapOf(
            TuplesKt.to("bra", "Brazilian"),
            TuplesKt.to("hob", "Hokkaido-ben"),
            TuplesKt.to("ksb", "Kansai-ben"),
            TuplesKt.to("ktb", "Kan tou-ben"),
            TuplesKt.to("kyb", "Kyo to-ben"),
            TuplesKt.to("kyu", "Kyuushuu-ben"),
            TuplesKt.to("nab", "Nagano-ben"),
            TuplesKt.to("osb", "Osaka-ben"),
            TuplesKt.to("rkb", "Ryuukyuu-ben"),
            TuplesKt.to("std", "Tokyo-ben (std)"),
            TuplesKt.to("thb", "Touhoku-ben"),
            TuplesKt.to("tsb", "Tosa-ben"),
            TuplesKt.to("tsug", "Tsugaru-ben")
    );

    /**
     * Labels for how a related entry relates, such as 'lit' for literally and 'fig' for
     * figuratively. 'tm' reads trademark here, while fieldTags uses 'tradem' for the same text, so
     * one meaning has two codes depending on the table.
     */
    private static final Map<String, String> seeAlsoTags = MapsKt.mapOf(
            TuplesKt.to("equ", "equivalent"),
            TuplesKt.to("expl", "explana tory"),
            TuplesKt.to("fig", "figuratively"),
            TuplesKt.to("lit", "literally"),
            TuplesKt.to("tm", "trademark")
    );

    /**
     * Holds the same five codes and texts as seeAlsoTags, so a lookup gives the same answer from
     * either table. The two are separate maps, so an edit to one does not reach the other.
     */
    private static final Map<String, String> crossRefTags = MapsKt.mapOf(
            TuplesKt.to("equ", "equivalent"),
            TuplesKt.to("expl", "explana tory"),
            TuplesKt.to("fig", "figuratively"),
            TuplesKt.to("lit", "literally"),
            TuplesKt.to("tm", "trademark")
    );

    public static final int defaultSize = 8;

    public final Map<String, String> getIrregularityTags() {
        // Hands back the same static map object on every call, so all callers share one table
        // rather than each getting its own.
        return irregularityTags;
    }

    public final Map<String, String> getPartOfSpeechTags() {
        // Returns the shared part-of-speech table itself; an absent code gives null from Map.get.
        return partOfSpeechTags;
    }

    public final Map<String, String> getReadingTags() {
        // Returns the shared reading table itself, the only one holding codes such as 'kun',
        // 'jouyou' and 'name'.
        return readingTags;
    }
    
}
