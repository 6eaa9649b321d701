package org.seltarix.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;

import org.jdesktop.swingworker.SwingWorker;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.seltarix.AppFrame;
import org.seltarix.Constant;
import org.seltarix.DebugMode;
import org.seltarix.file.psi_mi.Psi1_0XmlHandler;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.LoadFileWorker;
import org.seltarix.tasks.LongTaskMediator;

/**
 * Provides an interface for searching cPath webservice. 
 */
@SuppressWarnings("serial")
public class CPathSearchForm extends JFrame implements ActionListener, WindowListener
{
    private JButton searchButton, cancelButton, helpButton;
    private boolean done;
    boolean isError = false;
    private JProgressBar jProgressBar = null;
    /**
     * Null until the first search. Reset to null only in windowClosing.
     */
    private SwingWorker worker;
    private JTextArea statusTextArea;
    /**
     * Base of every query URL built in getQueryString.
     */
    private final String URL = System.getProperty("cpath.url", "http://cbio.mskcc.org/cpath/webservice.do");
	public static final String CPATH_URL = "http://cbio.mskcc.org/cpath/";
	/**
	 * Page size per web service request. Larger requests are split into several queries.
	 */
	private final int MAX_ALLOWED = 500; // max allowed count
	// radiobutton settings
	private String command;
	/**
	 * These values are sent verbatim as the cmd parameter.
	 */
	private final String GET_BY_KEYWORD = "get_by_keyword";
	private final String GET_BY_INTERACTOR_NAME_XREF = "get_by_interactor_name_xref";
	private final String GET_BY_ORGANISM = "get_by_organism";
	private final String GET_BY_EXPERIMENT_TYPE = "get_by_experiment_type";
	private final String GET_BY_PMID = "get_by_pmid";
	private final String GET_BY_DATABASE = "get_by_database";
	private final String GET_BY_INTERACTOR_ID = "get_by_interactor_id";
	// gui elements
    private JTextField searchField;
    private ButtonGroup group;
	private JRadioButton byKeywordRadio, byInteractorRadio, byOrganismRadio;
	private JRadioButton byExperimentRadio, byPubmedRadio, byDatabaseRadio, byInteractorIdRadio;
	/**
	 * Item 0 is 'All Organisms'. Item i maps to organismIds[i-1].
	 */
	private JComboBox organisms;
    private JSpinner numResultsSpinner;
    private JSpinner numSkipSpinner;

    /** The names of all the organisms supported by the cPath Demonstration Site. IDs should match order below at organismIds */
    private final String[] organismNames = new String[]
    {
    		"Abrus precatorius",
    		"Acidaminococcus fermentans",
    		"Acinetobacter sp. (strain ADP1)",
    		"Aeromonas hydrophila",
    		"Agrobacterium tumefaciens",
    		"Agrobacterium tumefaciens (strain 15955)",
    		"Agrobacterium tumefaciens (strain C58 / ATCC 33970)",
    		"Alouatta caraya",
    		"Amaranthus hypochondriacus",
    		"Anabaena sp. (strain PCC 7119)",
    		"Anabaena sp. (strain PCC 7120)",
    		"Anabaena variabilis",
    		"Anser indicus",
    		"Antheraea pernyi",
    		"Antirrhinum majus",
    		"Aotus azarai",
    		"Aplysia californica",
    		"Aquifex aeolicus",
    		"Arabidopsis thaliana",
    		"Arachis hypogaea",
    		"Archaeoglobus fulgidus",
    		"Ascaris suum",
    		"Aspergillus oryzae",
    		"Autographa californica nuclear polyhedrosis virus",
    		"Avena sativa",
    		"Avian musculoaponeurotic fibrosarcoma virus AS42",
    		"Avian myelocytomatosis virus MC29",
    		"Avian sarcoma virus (strain PR2257)",
    		"Azospirillum brasilense",
    		"Azotobacter vinelandii",
    		"Bacillus amyloliquefaciens",
    		"Bacillus anthracis",
    		"Bacillus licheniformis",
    		"Bacillus PS3",
    		"Bacillus pumilus",
    		"Bacillus stearothermophilus",
    		"Bacillus subtilis",
    		"Bacteriophage 434",
    		"Bacteriophage alpha-3",
    		"Bacteriophage G4",
    		"Bacteriophage lambda",
    		"Bacteriophage PBS2",
    		"Bacteriophage T4",
    		"Bacteriophage T7",
    		"Beet western yellows virus",
    		"Bombyx mori nuclear polyhedrosis virus",
    		"Bos taurus",
    		"Bovine herpesvirus 1.1 (strain P8-2)",
    		"Bovine papillomavirus type 1",
    		"Bovine papillomavirus type 2",
    		"Brachydanio rerio",
    		"Brassica campestris",
    		"Brassica napus",
    		"Brassica oleracea",
    		"Brassica rapa",
    		"Brome streak virus (strain 11-Cal)",
    		"Bungarus multicinctus",
    		"Burkholderia glumae",
    		"Caenorhabditis briggsae",
    		"Caenorhabditis elegans",
    		"Caenorhabditis remanei",
    		"Candida albicans",
    		"Candida albicans SC5314",
    		"Candida tropicalis",
    		"Canis familiaris",
    		"Carica papaya",
    		"Caulobacter crescentus",
    		"Cavia cutleri",
    		"Cercopithecine herpesvirus 12",
    		"Cercopithecus aethiops",
    		"Chlamydia trachomatis",
    		"Chlamydomonas reinhardtii",
    		"Clostridium botulinum",
    		"Clostridium botulinum D bacteriophage",
    		"Clostridium cochlearium",
    		"Clostridium difficile",
    		"Clostridium sticklandii",
    		"clostridium thermocellum",
    		"Comamonas sp. JS765",
    		"Corynephage omega",
    		"Costus speciosus",
    		"Cottontail rabbit papillomavirus",
    		"Cottontail rabbit papillomavirus (strain Kansas)",
    		"Cowpox virus (strain Brighton Red)",
    		"Coxsackievirus B3 (strain Woodruff)",
    		"Cricetulus griseus",
    		"Cricetulus longicaudatus",
    		"Cucurbit aphid-borne yellows virus",
    		"Cucurbita pepo",
    		"Dasyatis akajei",
    		"Delphinapterus leucas",
    		"Dendroaspis angusticeps",
    		"Dengue virus type 2 (strain New Guinea C)",
    		"Desulfovibrio baculatus",
    		"Desulfovibrio fructosovorans",
    		"Desulfovibrio vulgaris (strain Miyazaki)",
    		"Dictyostelium discoideum",
    		"Didelphis marsupialis virginiana",
    		"Dioscoreophyllum cumminsii",
    		"Drosophila melanogaster",
    		"Dryopteris crassirhizoma",
    		"Ebola virus (strain Zaire Mayinga)",
    		"Ectatomma tuberculatum",
    		"Eleusine coracana",
    		"Emericella nidulans",
    		"Entamoeba histolytica",
    		"Enterobacter cloacae",
    		"Enterococcus hirae",
    		"Epstein-Barr virus (strain B95-8)",
    		"Equus asinus",
    		"Equus caballus",
    		"Equus caballus przewalskii",
    		"Erwinia chrysanthemi",
    		"Escherichia coli",
    		"Escherichia coli O127:H6",
    		"Escherichia coli O157:H7",
    		"Escherichia coli O6",
    		"Feline sarcoma virus (strain Hardy-Zuckerman 2)",
    		"Felis silvestris catus",
    		"Galdieria sulphuraria",
    		"Gallus gallus",
    		"Glycine max",
    		"Haemophilus influenzae",
    		"Helicobacter pylori",
    		"Heliothis virescens",
    		"Hepatitis B virus",
    		"Hepatitis C virus",
    		"Hepatitis C virus genotype 1a (isolate 1)",
    		"Hepatitis C virus genotype 1a (isolate H)",
    		"Hepatitis C virus genotype 1b (isolate Con1)",
    		"Hepatitis C virus genotype 1b (isolate Taiwan)",
    		"Hepatitis C virus genotype 2a (isolate HC-J6)",
    		"Hepatitis C virus subtype 1a",
    		"Hepatitis C virus subtype 1b",
    		"Hepatitis delta virus (isolate American)",
    		"Hepatitis delta virus (isolate D380)",
    		"Hepatitis E virus (strain Burma)",
    		"Hepatitis E virus (strain Mexico)",
    		"Hirudo medicinalis",
    		"Homarus americanus",
    		"Homarus gammarus",
    		"Homo sapiens",
    		"Hordeum vulgare",
    		"Hordeum vulgare var. distichum",
    		"host organism is not specified",
    		"Human adenovirus 12",
    		"Human adenovirus 2",
    		"Human adenovirus 31",
    		"Human adenovirus 5",
    		"Human adenovirus 9",
    		"Human adenovirus E",
    		"Human cytomegalovirus (strain AD169)",
    		"Human cytomegalovirus (strain Towne)",
    		"Human echovirus 7",
    		"Human herpesvirus 1",
    		"Human herpesvirus 1 (strain 17)",
    		"Human herpesvirus 1 (strain Angelotti)",
    		"Human herpesvirus 1 (strain Patton)",
    		"Human herpesvirus 2",
    		"Human herpesvirus 2 (strain HG52)",
    		"Human herpesvirus 3",
    		"Human herpesvirus 4",
    		"Human herpesvirus 6A (strain Uganda-1102)",
    		"Human herpesvirus 8",
    		"Human immunodeficiency virus 1",
    		"Human immunodeficiency virus type 1 (isolate 12)",
    		"Human immunodeficiency virus type 1 (isolate ARV2/SF2)",
    		"Human immunodeficiency virus type 1 (isolate BH10)",
    		"Human immunodeficiency virus type 1 (isolate BRU)",
    		"Human immunodeficiency virus type 1 (isolate ELI)",
    		"Human immunodeficiency virus type 1 (isolate HXB2)",
    		"Human immunodeficiency virus type 1 (isolate HXB3)",
    		"Human immunodeficiency virus type 1 (isolate Lai)",
    		"Human immunodeficiency virus type 1 (isolate NDK)",
    		"Human immunodeficiency virus type 1 (isolate New York-5)",
    		"Human immunodeficiency virus type 1 (isolate PV22)",
    		"Human immunodeficiency virus type 1 (isolate YU-2)",
    		"Human immunodeficiency virus type 1 (isolate Zaire 6)",
    		"Human immunodeficiency virus type 2 (isolate BEN)",
    		"Human immunodeficiency virus type 2 (isolate ROD)", 
    		"Human papillomavirus type 11",
    		"Human papillomavirus type 16",
    		"Human papillomavirus type 18",
    		"Human papillomavirus type 1a",
    		"Human papillomavirus type 31",
    		"Human papillomavirus type 45",
    		"Human papillomavirus type 55",
    		"Human papillomavirus type 58",
    		"Human papillomavirus type 6b",
    		"Human papillomavirus type 8",
    		"Human parainfluenza 3 virus (strain Wash/47885/57)",
    		"Human SARS coronavirus",
    		"Human T-cell leukemia virus type I (isolate Caribbea)",
    		"Human T-lymphotropic virus 1",
    		"Influenza A virus (strain A/Aichi/2/68 H3N2)",
    		"Influenza A virus (strain A/Mallard/Ohio/556/1987 H5N9)",
    		"Influenza A virus (strain A/Puerto Rico/8/34 H1N1)",
    		"Influenza A virus (strain A/Turkey/Ireland/1378/83 H5N8)",
    		"Influenza A virus (strain A/Turkey/Oregon/71 H7N3)",
    		"Influenza A virus (strain A/Whale/Maine/1/84 H13N9)",
    		"JC polyomavirus",
    		"Klebsiella aerogenes",
    		"Klebsiella oxytoca",
    		"Klebsiella pneumoniae",
    		"Kunjin virus",
    		"Lactobacillus casei",
    		"Lactococcus lactis (subsp. cremoris)",
    		"Lactococcus lactis subsp. lactis",
    		"Laguna Negra virus",
    		"Latrodectus mactans",
    		"Legionella pneumophila",
    		"Leiostomus xanthurus",
    		"Lens culinaris",
    		"Listeria monocytogenes",
    		"Locusta migratoria",
    		"Loligo pealeii",
    		"Lycopersicon esculentum",
    		"Lycopersicon pimpinellifolium",
    		"Macaca mulatta",
    		"Macaca radiata",
    		"Manduca sexta",
    		"Mastigocladus laminosus",
    		"Meleagris gallopavo",
    		"Mesembryanthemum crystallinum",
    		"Mesocricetus auratus",
    		"Methanobacterium thermoautotrophicum",
    		"Methanobacterium thermoautotrophicum (strain Winter)",
    		"Methanococcus jannaschii",
    		"Methanosarcina acetivorans",
    		"Methylophilus methylotrophus",
    		"Mimosa pudica",
    		"Molecules involving chemical synthesis",
    		"Moloney murine leukemia virus",
    		"Momordica charantia",
    		"Murid herpesvirus 4",
    		"Murine polyomavirus (strain 3)",
    		"Mus musculus",
    		"Mus sp.",
    		"Mustela vison",
    		"Mycobacterium leprae",
    		"Mycobacterium smegmatis",
    		"Mycobacterium tuberculosis",
    		"Natronomonas pharaonis",
    		"Neurospora crassa",
    		"Nicotiana alata",
    		"Nicotiana benthamiana",
    		"Nicotiana plumbaginifolia",
    		"Nicotiana sylvestris",
    		"Nicotiana tabacum",
    		"Oncorhynchus mykiss",
    		"Oreochromis aureus",
    		"Orgyia pseudotsugata single capsid nuclear polyhedrosis virus",
    		"Ornithodoros moubata",
    		"Oryctolagus cuniculus",
    		"Oryza sativa",
    		"Oryza sativa (japonica cultivar-group)",
    		"Ovis aries",
    		"Oxytricha nova",
    		"Pagothenia bernacchii",
    		"Pan troglodytes",
    		"Papio cynocephalus",
    		"Parabuthus schlechteri",
    		"Paracoccus denitrificans",
    		"Paramecium bursaria Chlorella virus 1",
    		"Petroselinum crispum",
    		"Petunia hybrida",
    		"Petunia integrifolia",
    		"Phaseolus vulgaris",
    		"Pichia pastoris",
    		"Pisum sativum",
    		"Plasmodium falciparum",
    		"Plasmodium falciparum (isolate 3D7)",
    		"Plasmodium vivax",
    		"Populus alba x Populus tremula",
    		"Populus canadensis",
    		"Porphyra purpurea",
    		"Procambarus clarkii",
    		"Propionibacterium freudenreichii subsp. shermanii",
    		"Pseudomonas aeruginosa",
    		"Pseudomonas fluorescens",
    		"Pseudomonas fragi",
    		"Pseudomonas paucimobilis",
    		"Pseudomonas pavonaceae",
    		"Pseudomonas putida",
    		"Pseudomonas sp. (strain CF600)",
    		"Pseudomonas stutzeri",
    		"Pseudonocardia thermophila",
    		"Pyrococcus furiosus",
    		"Pyrococcus horikoshii",
    		"Rabies virus",
    		"Radiomyces spectabilis",
    		"Ralstonia solanacearum",
    		"Rattus norvegicus",
    		"Rattus sp.",
    		"Reovirus sp.",
    		"Reovirus type 1 (strain Lang)",
    		"Rhizobium meliloti",
    		"Rhodobacter sphaeroides",
    		"Rhodobacter sphaeroides (strain ATCC 17023 / 2.4.1 / NCIB 8253 / DSM 158)",
    		"Rhodococcus erythropolis",
    		"Rhodococcus sp. (strain RHA1)",
    		"Rhodopseudomonas palustris",
    		"Rous sarcoma virus (strain Prague C)",
    		"Rous sarcoma virus (strain Schmidt-Ruppin A)",
    		"Rous sarcoma virus - Schmidt-Ruppin D",
    		"Rumex obtusifolius",
    		"Saccharomyces bayanus",
    		"Saccharomyces cerevisiae",
    		"Saimiri sciureus",
    		"Saimiriine herpesvirus 2 (strain 11)",
    		"Saimiriine herpesvirus 2 (strain 488)",
    		"Salmo salar",
    		"Salmonella typhi",
    		"Salmonella typhimurium",
    		"Salmonella typhisuis",
    		"Schistosoma mansoni",
    		"Schizosaccharomyces pombe",
    		"Scodra griseipes",
    		"Sendai virus (strain Fushimi)",
    		"Serratia marcescens",
    		"Shewanella sp. SIB1",
    		"Shigella dysenteriae",
    		"Shigella flexneri",
    		"Shigella sonnei",
    		"Shigella sonnei (strain Ss046)",
    		"Simian 11 rotavirus (strain SA11-Both)",
    		"Simian immunodeficiency virus (isolate Mm142-83)",
    		"Simian Mason-Pfizer virus",
    		"Simian virus 40",
    		"Solanum tuberosum",
    		"Spinacia oleracea",
    		"Spirulina platensis",
    		"Staphylococcus aureus",
    		"Staphylococcus aureus (strain Mu50 / ATCC 700699)",
    		"Streptococcus equisimilis",
    		"Streptococcus pyogenes",
    		"Streptococcus pyogenes serotype M1",
    		"Streptococcus sp. group G",
    		"Streptomyces albogriseolus",
    		"Streptomyces antibioticus",
    		"Streptomyces aureofaciens",
    		"Streptomyces clavuligerus",
    		"Streptomyces coelicolor",
    		"Streptomyces griseus",
    		"Streptomyces tendae",
    		"Sulfolobus acidocaldarius",
    		"Sulfolobus solfataricus",
    		"Sus scrofa",
    		"Synechococcus elongatus",
    		"Synechococcus sp. (strain PCC 7942)",
    		"Synechococcus vulcanus",
    		"Synechocystis sp. (strain PCC 6714)",
    		"Synechocystis sp. (strain PCC 6803)",
    		"Tenebrio molitor",
    		"Tetrahymena thermophila",
    		"Thermoactinomyces vulgaris",
    		"Thermoplasma acidophilum",
    		"Thermotoga maritima",
    		"Thermus aquaticus",
    		"Thermus thermophilus",
    		"Thermus thermophilus (strain HB8 / ATCC 27634 / DSM 579)",
    		"Tolypocladium inflatum",
    		"Torpedo californica",
    		"Trematomus newnesi",
    		"Treponema denticola",
    		"Triatoma infestans",
    		"Trichoplusia ni",
    		"Trichosanthes kirilowii",
    		"Triticum aestivum",
    		"Trypanosoma brucei",
    		"Trypanosoma brucei brucei",
    		"Tursiops truncatus",
    		"Ulva pertusa",
    		"unidentified",
    		"Ursus malayanus",
    		"Vaccinia virus (strain Copenhagen)",
    		"Vaccinia virus (strain L-IVP)",
    		"Vaccinia virus (strain Western Reserve / WR)",
    		"Variola virus",
    		"Vibrio cholerae",
    		"Vibrio harveyi",
    		"Vibrio mimicus",
    		"Vicia faba",
    		"Vipera ammodytes meridionalis",
    		"West Nile virus",
    		"Xanthomonas campestris pv. campestris",
    		"Xenopus laevis",
    		"Xenopus tropicalis",
    		"Yarrowia lipolytica",
    		"Yersinia enterocolitica",
    		"Yersinia pestis",
    		"Yersinia pseudotuberculosis",
    		"Zea mays",
    };
    
    /** The IDs of organismNames. names and IDs should match order */
    private final int[] organismIds = new int[]
    {
    		3816, //"Abrus precatorius",
    		905, //"Acidaminococcus fermentans",
    		62977, //"Acinetobacter sp. (strain ADP1)",
    		644, //"Aeromonas hydrophila",
    		358, //"Agrobacterium tumefaciens",
    		190386, //"Agrobacterium tumefaciens (strain 15955)",
    		176299, //"Agrobacterium tumefaciens (strain C58 / ATCC 33970)",
    		9502, //"Alouatta caraya",
    		28502, //"Amaranthus hypochondriacus",
    		1168, //"Anabaena sp. (strain PCC 7119)",
    		103690, //"Anabaena sp. (strain PCC 7120)",
    		1172, //"Anabaena variabilis",
    		8846, //"Anser indicus",
    		7119, //"Antheraea pernyi",
    		4151, //"Antirrhinum majus",
    		30591, //"Aotus azarai",
    		6500, //"Aplysia californica",
    		63363, //"Aquifex aeolicus",
    		3702, //"Arabidopsis thaliana",
    		3818, //"Arachis hypogaea",
    		2234, //"Archaeoglobus fulgidus",
    		6253, //"Ascaris suum",
    		5062, //"Aspergillus oryzae",
    		46015, //"Autographa californica nuclear polyhedrosis virus",
    		4498, //"Avena sativa",
    		11873, //"Avian musculoaponeurotic fibrosarcoma virus AS42",
    		11868, //"Avian myelocytomatosis virus MC29",
    		11879, //"Avian sarcoma virus (strain PR2257)",
    		192, //"Azospirillum brasilense",
    		354, //"Azotobacter vinelandii",
    		1390, //"Bacillus amyloliquefaciens",
    		1392, //"Bacillus anthracis",
    		1402, //"Bacillus licheniformis",
    		2334, //"Bacillus PS3",
    		1408, //"Bacillus pumilus",
    		1422, //"Bacillus stearothermophilus",
    		1423, //"Bacillus subtilis",
    		10712, //"Bacteriophage 434",
    		10849, //"Bacteriophage alpha-3",
    		10843, //"Bacteriophage G4",
    		10710, //"Bacteriophage lambda",
    		10684, //"Bacteriophage PBS2",
    		10665, //"Bacteriophage T4",
    		10760, //"Bacteriophage T7",
    		12042, //"Beet western yellows virus",
    		271108, //"Bombyx mori nuclear polyhedrosis virus",
    		9913, //"Bos taurus",
    		10324, //"Bovine herpesvirus 1.1 (strain P8-2)",
    		10559, //"Bovine papillomavirus type 1",
    		10560, //"Bovine papillomavirus type 2",
    		7955, //"Brachydanio rerio",
    		3711, //"Brassica campestris",
    		3708, //"Brassica napus",
    		3712, //"Brassica oleracea",
    		51350, //"Brassica rapa",
    		117138, //"Brome streak virus (strain 11-Cal)",
    		8616, //"Bungarus multicinctus",
    		337, //"Burkholderia glumae",
    		6238, //"Caenorhabditis briggsae",
    		6239, //"Caenorhabditis elegans",
    		31234, //"Caenorhabditis remanei",
    		5476, //"Candida albicans",
    		237561, //"Candida albicans SC5314",
    		5482, //"Candida tropicalis",
    		9615, //"Canis familiaris",
    		3649, //"Carica papaya",
    		155892, //"Caulobacter crescentus",
    		10144, //"Cavia cutleri",
    		106332, //"Cercopithecine herpesvirus 12",
    		9534, //"Cercopithecus aethiops",
    		813, //"Chlamydia trachomatis",
    		3055, //"Chlamydomonas reinhardtii",
    		1491, //"Clostridium botulinum",
    		29342, //"Clostridium botulinum D bacteriophage",
    		1494, //"Clostridium cochlearium",
    		1496, //"Clostridium difficile",
    		1511, //"Clostridium sticklandii",
    		1515, //"clostridium thermocellum",
    		58226, //"Comamonas sp. JS765",
    		10714, //"Corynephage omega",
    		49577, //"Costus speciosus",
    		10623, //"Cottontail rabbit papillomavirus",
    		31553, //"Cottontail rabbit papillomavirus (strain Kansas)",
    		265872, //"Cowpox virus (strain Brighton Red)",
    		103904, //"Coxsackievirus B3 (strain Woodruff)",
    		10029, //"Cricetulus griseus",
    		10030, //"Cricetulus longicaudatus",
    		91753, //"Cucurbit aphid-borne yellows virus",
    		3663, //"Cucurbita pepo",
    		31902, //"Dasyatis akajei",
    		9749, //"Delphinapterus leucas",
    		8618, //"Dendroaspis angusticeps",
    		11065, //"Dengue virus type 2 (strain New Guinea C)",
    		899, //"Desulfovibrio baculatus",
    		878, //"Desulfovibrio fructosovorans",
    		883, //"Desulfovibrio vulgaris (strain Miyazaki)",
    		44689, //"Dictyostelium discoideum",
    		9267, //"Didelphis marsupialis virginiana",
    		3457, //"Dioscoreophyllum cumminsii",
    		7227, //"Drosophila melanogaster",
    		97234, //"Dryopteris crassirhizoma",
    		128952, //"Ebola virus (strain Zaire Mayinga)",
    		39300, //"Ectatomma tuberculatum",
    		4511, //"Eleusine coracana",
    		162425, //"Emericella nidulans",
    		5759, //"Entamoeba histolytica",
    		550, //"Enterobacter cloacae",
    		1354, //"Enterococcus hirae",
    		10377, //"Epstein-Barr virus (strain B95-8)",
    		9793, //"Equus asinus",
    		9796, //"Equus caballus",
    		9798, //"Equus caballus przewalskii",
    		556, //"Erwinia chrysanthemi",
    		562, //"Escherichia coli",
    		168807, //"Escherichia coli O127:H6",
    		83334, //"Escherichia coli O157:H7",
    		217992, //"Escherichia coli O6",
    		11776, //"Feline sarcoma virus (strain Hardy-Zuckerman 2)",
    		9685, //"Felis silvestris catus",
    		130081, //"Galdieria sulphuraria",
    		9031, //"Gallus gallus",
    		3847, //"Glycine max",
    		727, //"Haemophilus influenzae",
    		210, //"Helicobacter pylori",
    		7102, //"Heliothis virescens",
    		10407, //"Hepatitis B virus",
    		11103, //"Hepatitis C virus",
    		11104, //"Hepatitis C virus genotype 1a (isolate 1)",
    		11108, //"Hepatitis C virus genotype 1a (isolate H)",
    		333284, //"Hepatitis C virus genotype 1b (isolate Con1)",
    		31645, //"Hepatitis C virus genotype 1b (isolate Taiwan)",
    		11113, //"Hepatitis C virus genotype 2a (isolate HC-J6)",
    		31646, //"Hepatitis C virus subtype 1a",
    		31647, //"Hepatitis C virus subtype 1b",
    		10422, //"Hepatitis delta virus (isolate American)",
    		31762, //"Hepatitis delta virus (isolate D380)",
    		31767, //"Hepatitis E virus (strain Burma)",
    		31768, //"Hepatitis E virus (strain Mexico)",
    		6421, //"Hirudo medicinalis",
    		6706, //"Homarus americanus",
    		6707, //"Homarus gammarus",
    		9606, //"Homo sapiens",
    		4513, //"Hordeum vulgare",
    		112509, //"Hordeum vulgare var. distichum",
    		-3, //"host organism is not specified",
    		28282, //"Human adenovirus 12",
    		10515, //"Human adenovirus 2",
    		10529, //"Human adenovirus 31",
    		28285, //"Human adenovirus 5",
    		10527, //"Human adenovirus 9",
    		130308, //"Human adenovirus E",
    		10360, //"Human cytomegalovirus (strain AD169)",
    		10363, //"Human cytomegalovirus (strain Towne)",
    		46018, //"Human echovirus 7",
    		10298, //"Human herpesvirus 1",
    		10299, //"Human herpesvirus 1 (strain 17)",
    		10301, //"Human herpesvirus 1 (strain Angelotti)",
    		10308, //"Human herpesvirus 1 (strain Patton)",
    		10310, //"Human herpesvirus 2",
    		10315, //"Human herpesvirus 2 (strain HG52)",
    		10335, //"Human herpesvirus 3",
    		10376, //"Human herpesvirus 4",
    		10370, //"Human herpesvirus 6A (strain Uganda-1102)",
    		37296, //"Human herpesvirus 8",
    		11676, //"Human immunodeficiency virus 1",
    		11679, //"Human immunodeficiency virus type 1 (isolate 12)",
    		11685, //"Human immunodeficiency virus type 1 (isolate ARV2/SF2)",
    		11678, //"Human immunodeficiency virus type 1 (isolate BH10)",
    		11686, //"Human immunodeficiency virus type 1 (isolate BRU)",
    		11689, //"Human immunodeficiency virus type 1 (isolate ELI)",
    		11706, //"Human immunodeficiency virus type 1 (isolate HXB2)",
    		11707, //"Human immunodeficiency virus type 1 (isolate HXB3)",
    		290579, //"Human immunodeficiency virus type 1 (isolate Lai)",
    		11695, //"Human immunodeficiency virus type 1 (isolate NDK)",
    		11698, //"Human immunodeficiency virus type 1 (isolate New York-5)",
    		11700, //"Human immunodeficiency virus type 1 (isolate PV22)",
    		362651, //"Human immunodeficiency virus type 1 (isolate YU-2)",
    		11708, //"Human immunodeficiency virus type 1 (isolate Zaire 6)",
    		11714, //"Human immunodeficiency virus type 2 (isolate BEN)",
    		11720, //"Human immunodeficiency virus type 2 (isolate ROD)",
    		10580, //"Human papillomavirus type 11",
    		333760, //"Human papillomavirus type 16",
    		333761, //"Human papillomavirus type 18",
    		10583, //"Human papillomavirus type 1a",
    		10585, //"Human papillomavirus type 31",
    		10593, //"Human papillomavirus type 45",
    		37114, //"Human papillomavirus type 55",
    		10598, //"Human papillomavirus type 58",
    		10600, //"Human papillomavirus type 6b",
    		10579, //"Human papillomavirus type 8",
    		11217, //"Human parainfluenza 3 virus (strain Wash/47885/57)",
    		227859, //"Human SARS coronavirus",
    		11927, //"Human T-cell leukemia virus type I (isolate Caribbea)",
    		11908, //"Human T-lymphotropic virus 1",
    		150147, //"Influenza A virus (strain A/Aichi/2/68 H3N2)",
    		293055, //"Influenza A virus (strain A/Mallard/Ohio/556/1987 H5N9)",
    		211044, //"Influenza A virus (strain A/Puerto Rico/8/34 H1N1)",
    		11467, //"Influenza A virus (strain A/Turkey/Ireland/1378/83 H5N8)",
    		192006, //"Influenza A virus (strain A/Turkey/Oregon/71 H7N3)",
    		11484, //"Influenza A virus (strain A/Whale/Maine/1/84 H13N9)",
    		10632, //"JC polyomavirus",
    		28451, //"Klebsiella aerogenes",
    		571, //"Klebsiella oxytoca",
    		573, //"Klebsiella pneumoniae",
    		11077, //"Kunjin virus",
    		1582, //"Lactobacillus casei",
    		1359, //"Lactococcus lactis (subsp. cremoris)",
    		1360, //"Lactococcus lactis subsp. lactis",
    		61172, //"Laguna Negra virus",
    		6924, //"Latrodectus mactans",
    		446, //"Legionella pneumophila",
    		59837, //"Leiostomus xanthurus",
    		3864, //"Lens culinaris",
    		1639, //"Listeria monocytogenes",
    		7004, //"Locusta migratoria",
    		6621, //"Loligo pealeii",
    		4081, //"Lycopersicon esculentum",
    		4084, //"Lycopersicon pimpinellifolium",
    		9544, //"Macaca mulatta",
    		9548, //"Macaca radiata",
    		7130, //"Manduca sexta",
    		83541, //"Mastigocladus laminosus",
    		9103, //"Meleagris gallopavo",
    		3544, //"Mesembryanthemum crystallinum",
    		10036, //"Mesocricetus auratus",
    		187420, //"Methanobacterium thermoautotrophicum",
    		79930, //"Methanobacterium thermoautotrophicum (strain Winter)",
    		2190, //"Methanococcus jannaschii",
    		2214, //"Methanosarcina acetivorans",
    		17, //"Methylophilus methylotrophus",
    		76306, //"Mimosa pudica",
    		-2, //"Molecules involving chemical synthesis",
    		11801, //"Moloney murine leukemia virus",
    		3673, //"Momordica charantia",
    		33708, //"Murid herpesvirus 4",
    		10635, //"Murine polyomavirus (strain 3)",
    		10090, //"Mus musculus",
    		10095, //"Mus sp.",
    		9667, //"Mustela vison",
    		1769, //"Mycobacterium leprae",
    		1772, //"Mycobacterium smegmatis",
    		1773, //"Mycobacterium tuberculosis",
    		2257, //"Natronomonas pharaonis",
    		5141, //"Neurospora crassa",
    		4087, //"Nicotiana alata",
    		4100, //"Nicotiana benthamiana",
    		4092, //"Nicotiana plumbaginifolia",
    		4096, //"Nicotiana sylvestris",
    		4097, //"Nicotiana tabacum",
    		8022, //"Oncorhynchus mykiss",
    		47969, //"Oreochromis aureus",
    		10450, //"Orgyia pseudotsugata single capsid nuclear polyhedrosis virus",
    		6938, //"Ornithodoros moubata",
    		9986, //"Oryctolagus cuniculus",
    		4530, //"Oryza sativa",
    		39947, //"Oryza sativa (japonica cultivar-group)",
    		9940, //"Ovis aries",
    		200597, //"Oxytricha nova",
    		40690, //"Pagothenia bernacchii",
    		9598, //"Pan troglodytes",
    		9556, //"Papio cynocephalus",
    		190110, //"Parabuthus schlechteri",
    		266, //"Paracoccus denitrificans",
    		10506, //"Paramecium bursaria Chlorella virus 1",
    		4043, //"Petroselinum crispum",
    		4102, //"Petunia hybrida",
    		4103, //"Petunia integrifolia",
    		3885, //"Phaseolus vulgaris",
    		4922, //"Pichia pastoris",
    		3888, //"Pisum sativum",
    		5833, //"Plasmodium falciparum",
    		36329, //"Plasmodium falciparum (isolate 3D7)",
    		5855, //"Plasmodium vivax",
    		80863, //"Populus alba x Populus tremula",
    		3690, //"Populus canadensis",
    		2787, //"Porphyra purpurea",
    		6728, //"Procambarus clarkii",
    		1752, //"Propionibacterium freudenreichii subsp. shermanii",
    		287, //"Pseudomonas aeruginosa",
    		294, //"Pseudomonas fluorescens",
    		296, //"Pseudomonas fragi",
    		13689, //"Pseudomonas paucimobilis",
    		47881, //"Pseudomonas pavonaceae",
    		303, //"Pseudomonas putida",
    		79676, //"Pseudomonas sp. (strain CF600)",
    		316, //"Pseudomonas stutzeri",
    		1848, //"Pseudonocardia thermophila",
    		2261, //"Pyrococcus furiosus",
    		53953, //"Pyrococcus horikoshii",
    		11292, //"Rabies virus",
    		64574, //"Radiomyces spectabilis",
    		305, //"Ralstonia solanacearum",
    		10116, //"Rattus norvegicus",
    		10118, //"Rattus sp.",
    		10891, //"Reovirus sp.",
    		10884, //"Reovirus type 1 (strain Lang)",
    		382, //"Rhizobium meliloti",
    		1063, //"Rhodobacter sphaeroides",
    		272943, //"Rhodobacter sphaeroides (strain ATCC 17023 / 2.4.1 / NCIB 8253 / DSM 158)",
    		1833, //"Rhodococcus erythropolis",
    		101510, //"Rhodococcus sp. (strain RHA1)",
    		1076, //"Rhodopseudomonas palustris",
    		11888, //"Rous sarcoma virus (strain Prague C)",
    		269446, //"Rous sarcoma virus (strain Schmidt-Ruppin A)",
    		269448, //"Rous sarcoma virus - Schmidt-Ruppin D",
    		3619, //"Rumex obtusifolius",
    		4931, //"Saccharomyces bayanus",
    		4932, //"Saccharomyces cerevisiae",
    		9521, //"Saimiri sciureus",
    		10383, //"Saimiriine herpesvirus 2 (strain 11)",
    		10384, //"Saimiriine herpesvirus 2 (strain 488)",
    		8030, //"Salmo salar",
    		601, //"Salmonella typhi",
    		602, //"Salmonella typhimurium",
    		41529, //"Salmonella typhisuis",
    		6183, //"Schistosoma mansoni",
    		4896, //"Schizosaccharomyces pombe",
    		118974, //"Scodra griseipes",
    		11195, //"Sendai virus (strain Fushimi)",
    		615, //"Serratia marcescens",
    		117911, //"Shewanella sp. SIB1",
    		622, //"Shigella dysenteriae",
    		623, //"Shigella flexneri",
    		624, //"Shigella sonnei",
    		300269, //"Shigella sonnei (strain Ss046)",
    		37137, //"Simian 11 rotavirus (strain SA11-Both)",
    		11733, //"Simian immunodeficiency virus (isolate Mm142-83)",
    		11855, //"Simian Mason-Pfizer virus",
    		10633, //"Simian virus 40",
    		4113, //"Solanum tuberosum",
    		3562, //"Spinacia oleracea",
    		118562, //"Spirulina platensis",
    		1280, //"Staphylococcus aureus",
    		158878, //"Staphylococcus aureus (strain Mu50 / ATCC 700699)",
    		119602, //"Streptococcus equisimilis",
    		1314, //"Streptococcus pyogenes",
    		301447, //"Streptococcus pyogenes serotype M1",
    		1320, //"Streptococcus sp. group G",
    		1887, //"Streptomyces albogriseolus",
    		1890, //"Streptomyces antibioticus",
    		1894, //"Streptomyces aureofaciens",
    		1901, //"Streptomyces clavuligerus",
    		1902, //"Streptomyces coelicolor",
    		1911, //"Streptomyces griseus",
    		1932, //"Streptomyces tendae",
    		2285, //"Sulfolobus acidocaldarius",
    		2287, //"Sulfolobus solfataricus",
    		9823, //"Sus scrofa",
    		32046, //"Synechococcus elongatus",
    		1140, //"Synechococcus sp. (strain PCC 7942)",
    		32053, //"Synechococcus vulcanus",
    		1147, //"Synechocystis sp. (strain PCC 6714)",
    		1148, //"Synechocystis sp. (strain PCC 6803)",
    		7067, //"Tenebrio molitor",
    		5911, //"Tetrahymena thermophila",
    		2026, //"Thermoactinomyces vulgaris",
    		2303, //"Thermoplasma acidophilum",
    		2336, //"Thermotoga maritima",
    		271, //"Thermus aquaticus",
    		274, //"Thermus thermophilus",
    		300852, //"Thermus thermophilus (strain HB8 / ATCC 27634 / DSM 579)",
    		29910, //"Tolypocladium inflatum",
    		7787, //"Torpedo californica",
    		35730, //"Trematomus newnesi",
    		158, //"Treponema denticola",
    		30076, //"Triatoma infestans",
    		7111, //"Trichoplusia ni",
    		3677, //"Trichosanthes kirilowii",
    		4565, //"Triticum aestivum",
    		5691, //"Trypanosoma brucei",
    		5702, //"Trypanosoma brucei brucei",
    		9739, //"Tursiops truncatus",
    		3120, //"Ulva pertusa",
    		32644, //"unidentified",
    		9634, //"Ursus malayanus",
    		10249, //"Vaccinia virus (strain Copenhagen)",
    		31531, //"Vaccinia virus (strain L-IVP)",
    		10254, //"Vaccinia virus (strain Western Reserve / WR)",
    		10255, //"Variola virus",
    		666, //"Vibrio cholerae",
    		669, //"Vibrio harveyi",
    		674, //"Vibrio mimicus",
    		3906, //"Vicia faba",
    		73841, //"Vipera ammodytes meridionalis",
    		11082, //"West Nile virus",
    		340, //"Xanthomonas campestris pv. campestris",
    		8355, //"Xenopus laevis",
    		8364, //"Xenopus tropicalis",
    		4952, //"Yarrowia lipolytica",
    		630, //"Yersinia enterocolitica",
    		632, //"Yersinia pestis",
    		633, //"Yersinia pseudotuberculosis",
    		4577, //"Zea mays",
    };
    
    /**
     * Create a new cPath search window.
     */
    public CPathSearchForm()
    {
        // Names and ids are parallel arrays, so position k in one must describe position k in the
        // other. This assert runs only with -ea.
        super("cPath Search");
        // just a check for safety
        assert (organismNames.length==organismIds.length);
        
        // attach Window listener
        addWindowListener(this);

        initialize();
        pack();

        // cPath Search dialog should be larger
        setSize(450,500);
        // setSize after pack replaces the packed size. The minimum keeps the search rows from
        // being squeezed.
        setMinimumSize(new Dimension(360,375));

        // center it
        AppFrame parentFrame = AppFrame.getInstance();
        // Offsets come from the parent frame's width and height. For example, a 1000x800 parent
        // and this 450x500 window give (275, 150).
        setLocation((parentFrame.getWidth()-(this.getWidth()))/2, (parentFrame.getHeight()-(this.getHeight()))/2);
        
        setStatus("Ready");
        // make search button the default button
        this.getRootPane().setDefaultButton(searchButton);
        setVisible(true);
    }
    
    
    /**
     * Builds the whole layout. Always returns true.
     */
    private boolean initialize()
    {
        Container contentPane = this.getContentPane();
        done = false;

        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
		// REMAINDER makes the note span the full width of the window.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipadx = 5; // add some horizontal padding
		c.ipady = 5; // add some vertical padding
		c.anchor = GridBagConstraints.NORTH;
		c.weightx = 1.0;
		
        // introductory label
		String text = "<font face='Arial, Sans-serif' size='3'><b>Note:</b> Loading from cPath requires an active internet connection and may " +
				"take some time. The cPath demonstration site can be found at: " + CPATH_URL + "</font>";
		// The HTML content type lets the bold note and font settings render.
		JEditorPane topMessage = new JEditorPane("text/html", text);
        topMessage.setEditable(false);
        contentPane.add(topMessage, c);

        // put search interface into its own panel
		c = new GridBagConstraints();
		c.gridy = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTH;
		c.weightx = 1.0;
		JPanel searchCPath = new JPanel();
		CompoundBorder border = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Search cPath"),
				BorderFactory.createEmptyBorder(5,5,5,5));
		searchCPath.setBorder(border);
		searchCPath.setLayout(new GridBagLayout());
		contentPane.add(searchCPath, c);

	    // FIRST ROW - Search for: [text box]
		// Then Example: p53 | rad51
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTH;
		c.weightx = 1.0;
        JPanel topSubPanel = new JPanel();
        topSubPanel.setLayout(new GridBagLayout());
        searchCPath.add(topSubPanel, c);
        
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
        JLabel searchFor = new JLabel("Search for: ");
        topSubPanel.add(searchFor, c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
        searchField = new JTextField(); // Text field to hold search string 
        searchField.setToolTipText("Enter search term(s)");
        searchField.setMinimumSize(new Dimension(200,19));
        topSubPanel.add(searchField, c);
		c = new GridBagConstraints();
		c.gridx = 2;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipadx = 5;
		JLabel examples = new JLabel("Examples: p53 | rad51");
        topSubPanel.add(examples, c);

        // SECOND ROW - in: [dropdown box]
		c = new GridBagConstraints();
		c.gridy = 1;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
        JLabel inLabel = new JLabel("in: ");
        topSubPanel.add(inLabel, c);
		c = new GridBagConstraints();
		c.gridy = 1;
		c.gridx = 1;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		organisms = new JComboBox<String>();
		organisms.setToolTipText("Filter by organism");
        populateOrganisms();
        topSubPanel.add(organisms, c);
        
        // THIRD ROW - displaying [ ] [resuts] and skip first [ ]
        c = new GridBagConstraints();
		c.gridy = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.weightx = 1.0;
        JPanel bottomSubPanel = new JPanel();
        bottomSubPanel.setLayout(new GridBagLayout());
        searchCPath.add(bottomSubPanel, c);
        
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		JLabel andDisplayLabel = new JLabel("and display only: ");
		bottomSubPanel.add(andDisplayLabel, c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// No upper bound. Zero is the "fetch all" value that getQueryStrings expands through a
		// count query.
		SpinnerNumberModel numResultsModel =
	        new SpinnerNumberModel(10, // initial value
	                               0, // min
	                               null, // max
	                               1); // step
        numResultsSpinner = new JSpinner(numResultsModel);
        numResultsSpinner.setPreferredSize(new Dimension(120, 20));
        numResultsSpinner.setToolTipText("Limit result set. Use zero to get all results");
        bottomSubPanel.add(numResultsSpinner, c);
		c = new GridBagConstraints();
		c.gridx = 2;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipadx = 5;
		c.weightx = 1.0; // make the 'results' information label stretch
		JLabel resultsLabel = new JLabel("results (Use zero to get all results)");
		bottomSubPanel.add(resultsLabel, c);
        
        // also on the third row, and skip [ ]
		c = new GridBagConstraints();
		c.gridy = 1;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		JLabel andSkipLabel = new JLabel("and skip the first: ");
		bottomSubPanel.add(andSkipLabel, c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
        // Becomes startIndex for the first query. Zero omits the parameter from the URL.
        SpinnerNumberModel numSkipModel =
            new SpinnerNumberModel(0, // initial value
                                   0, // min
                                   null, // max
                                   1); // step
        numSkipSpinner = new JSpinner(numSkipModel);
        numSkipSpinner.setPreferredSize(new Dimension(120, 20));
        numSkipSpinner.setToolTipText("Skip past some of the first results");
        bottomSubPanel.add(numSkipSpinner, c);
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 1;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipadx = 5;
		c.weightx = 1.0; // make the 'results' information label stretch
		JLabel skipResultsLabel = new JLabel("results");
		bottomSubPanel.add(skipResultsLabel, c);

		// following rows: the search filters
		c = new GridBagConstraints();
		c.gridy = 2;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		JLabel findByLabel = new JLabel("and find by: ");
		bottomSubPanel.add(findByLabel, c);
		
		// list each filter as a radio button
		// KEYWORD
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		byKeywordRadio = new JRadioButton("Keywords");
		byKeywordRadio.setToolTipText("Finds all interactions that contain the specified keyword(s) and / or boolean search phrases.");
		byKeywordRadio.addActionListener(this);
		byKeywordRadio.setSelected(true);
		// setSelected does not fire an ActionEvent, so the command is set here to match the
		// preselected button.
		command = GET_BY_KEYWORD;
		bottomSubPanel.add(byKeywordRadio, c);
		// Interactor Name
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 3;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		byInteractorRadio = new JRadioButton("Interactor name");
		byInteractorRadio.setToolTipText("Finds all interactions that reference the specified interactor (by name, description or external database reference)");
		byInteractorRadio.addActionListener(this);
		bottomSubPanel.add(byInteractorRadio, c);
		// Organism NCBI Taxonomy ID
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 5;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		byOrganismRadio = new JRadioButton("Organism NCBI Taxonomy ID");
		byOrganismRadio.setToolTipText("Finds all interactions for the specified organism.");
		byOrganismRadio.addActionListener(this);
		bottomSubPanel.add(byOrganismRadio, c);
		// Experiment Type
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 6;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		byExperimentRadio = new JRadioButton("Experiment type (example: 'Classical Two Hybrid')");
		byExperimentRadio.setToolTipText("Finds all interactions that were discovered by the specified Experiment Type.");
		byExperimentRadio.addActionListener(this);
		bottomSubPanel.add(byExperimentRadio, c);
		// PubMed ID
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 7;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		byPubmedRadio = new JRadioButton("PubMed ID");
		byPubmedRadio.setToolTipText("Finds all interactions that are associated with the specified PubMed ID.");
		byPubmedRadio.addActionListener(this);
		bottomSubPanel.add(byPubmedRadio, c);
		// Database name
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 8;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		byDatabaseRadio = new JRadioButton("Database Name (example: 'Reactome')");
		byDatabaseRadio.setToolTipText("Finds all interactions that originate from the specified database.");
		byDatabaseRadio.addActionListener(this);
		bottomSubPanel.add(byDatabaseRadio, c);
		// Interactor ID
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 9;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		byInteractorIdRadio = new JRadioButton("Interactor ID");
		byInteractorIdRadio.setToolTipText("Finds all interactions that are associated with the specified interactor (you must know the internal ID for the interactor)");
		byInteractorIdRadio.addActionListener(this);
		bottomSubPanel.add(byInteractorIdRadio, c);
		
		// one radio button must be selected at a time
		group = new ButtonGroup();
		group.add(byKeywordRadio);
		group.add(byInteractorRadio);
		group.add(byOrganismRadio);
		group.add(byExperimentRadio);
		group.add(byPubmedRadio);
		group.add(byDatabaseRadio);
		group.add(byInteractorIdRadio);

		// button row - progress bar, [search][cancel]
		c = new GridBagConstraints();
		c.gridy = 2;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.weightx = 1.0;
        JPanel buttonSubPanel = new JPanel();
        buttonSubPanel.setLayout(new GridBagLayout());
        searchCPath.add(buttonSubPanel, c);
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.ipadx = 10;
		JPanel progressPanel = new JPanel();
        buttonSubPanel.add(progressPanel, c);
		c = new GridBagConstraints();
		c.gridy = 1;
		c.gridx = 1;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		// The 0-100 range is unused while the bar is indeterminate.
		jProgressBar = new JProgressBar(0,100);
		jProgressBar.setVisible(false); // hide it for now
		progressPanel.add(jProgressBar, c);
		// help button (created but not added to the panel)
		c = new GridBagConstraints();
		c.gridx = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipadx = 5; // some padding if button text is longer
		helpButton = new JButton("Help");
		helpButton.setToolTipText("View Quick Reference Manual");
		// search button
		c = new GridBagConstraints();
		c.gridx = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		searchButton = new JButton("Search");
		searchButton.setToolTipText("Execute search query");
		searchButton.addActionListener(this);
		buttonSubPanel.add(searchButton, c);
		// cancel button
		c = new GridBagConstraints();
		c.gridx = 3;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		cancelButton = new JButton("Cancel");
		cancelButton.setToolTipText("Cancel");
		cancelButton.addActionListener(this);
		buttonSubPanel.add(cancelButton, c);

        // last row - the status goes into a scrolling text area
		c = new GridBagConstraints();
		c.gridy = 2;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.SOUTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
        statusTextArea = new JTextArea();
        statusTextArea.setEditable(false);
        statusTextArea.setLineWrap(true);
        statusTextArea.setWrapStyleWord(true);
        // add scrollbar to text area
        JScrollPane areaScrollPane = new JScrollPane(statusTextArea);
        // An always-visible scrollbar keeps the layout from shifting as the status log grows.
        areaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Status"),
                BorderFactory.createEmptyBorder(5,5,5,5));
        statusTextArea.setBorder(border);
		contentPane.add(areaScrollPane, c);
        return true;
    }
    
    
    /**
     * Newest message goes first. Null is ignored. The full text is rebuilt on each call, so each
     * update costs more as the log grows. The search worker calls it too, so the text is set on the
     * event thread.
     */
    private void setStatus(Object o)
    {
    	if (o != null)
    	{
    		// prepend new messages at the top
	    	final String msg = o.toString().trim();
	    	SwingUtilities.invokeLater(new Runnable() { public void run() {
	    	statusTextArea.setText(
	    			new StringBuilder("> ").append(msg).append("\n").append(statusTextArea.getText()).toString());
	    	}});
    	}
    }
    
    
    /**
     * Add all organism names to drop-down list, after an 'All Organisms' entry.
     */
    private void populateOrganisms()
    {
    	// This entry occupies index 0, which shifts every organism to index i+1 relative to
    	// organismNames and organismIds.
    	organisms.addItem("All Organisms");
        for (String name : organismNames)
        {
        	organisms.addItem(name);
        }
        // Checked only when assertions are enabled with -ea.
        assert (organisms.getItemCount() == organismNames.length+1): "first item should be 'All Organisms'";
    }
    
    /**
     * User always thinks in terms of total number of results.
     * But could be more than 500, the max allowed per query. 
     * @return the query strings that will be sent to the web service
     */
    private ArrayList<String> getQueryStrings()
    {
    	ArrayList<String> queries = new ArrayList<String>();
    	String searchFieldText = searchField.getText().trim();
    	// Snapshot the current settings so every page of this search uses the same command, text
    	// and organism filter.
    	String command = this.command;
    	int organismsSelectedIndex = organisms.getSelectedIndex();
    	int maxHits = getIntValue(numResultsSpinner);
    	Integer startIndex = getIntValue(numSkipSpinner);
    	
    	// set maxHits and the number of queries we will need to send
    	// an initial maxhits of zero means to set the count to the actual result set size
    	if (maxHits == 0)
    	{
    		// A count of zero means "all results". A count_only query is sent first, and the first
    		// line of its reply is taken as the total.
    		try
    		{
	    		setStatus("Determining total number of available results");
	    		String q = getQueryString(command, searchFieldText, organismsSelectedIndex);
	    		// the result should be a number
	    		if (DebugMode.ALIM)
	    			setStatus(q);
	            // Only the first line of the count reply is read.
	            URL url = new URL(q);
	            BufferedReader buf_in = new BufferedReader(new InputStreamReader(url.openStream()));
	            String input = buf_in.readLine();
	            if (input != null)
	            	maxHits = new Integer(input.trim());
	            setStatus("There are "+maxHits+" results available");
    		}
    		catch (Exception ex)
    		{
    			// Any failure while fetching the count, whether network or parsing, falls back to
    			// fetching one full page of MAX_ALLOWED.
    			String warning = "Warning: Fetching "+MAX_ALLOWED+" results";
    			setStatus(warning);
    			maxHits = MAX_ALLOWED;
    		}
    	}
    	// Worked example with no skip: maxHits 1500 gives three queries of 500 each. hitsLeft goes
    	// 1500, 1000, 500, 0. With maxHits 1200 the third query asks for 200.
    	int hitsLeft = maxHits; // with an example here, let's say remaining to fetch is 1500 and we can fetch max 500 at a time (MAX_ALLOWED)
    	if (maxHits > MAX_ALLOWED) // over configured limit?
    		setStatus("User has asked for more than "+MAX_ALLOWED+" results. The requests will be sent out in multiple queries");
    	for (;;)
    	{
    		// handle multiple queries by using maxHits and startIndex parameters supported by the cPath webservice API
    		int maxHitsForThisQuery = 0;
    		int startIndexForThisQuery = 0;

    		// A request that fits in one page is sent as one query with the user's count.
    		if (maxHits <= MAX_ALLOWED) // how many records do we need to fetch in this query?
    			maxHitsForThisQuery = maxHits;
    		else if (hitsLeft > MAX_ALLOWED)
    			maxHitsForThisQuery = MAX_ALLOWED;
    		else
    			maxHitsForThisQuery = hitsLeft;
    		
    		// This always subtracts a full page, even when the last page is shorter, so hitsLeft
    		// reaches zero or below after the final page.
    		hitsLeft -= MAX_ALLOWED;
    		
    		// Each page starts MAX_ALLOWED past the previous one, counting from the user's skip
    		// value. Skip 20 with maxHits 1200 gives starts 20, 520 and 1020, with page sizes 500,
    		// 500 and 200.
    		startIndexForThisQuery = startIndex;
    		startIndex += MAX_ALLOWED;
    			
    		String q = getQueryString(command, searchFieldText, organismsSelectedIndex, maxHitsForThisQuery, startIndexForThisQuery);
    	    queries.add(q);
    	    
        	if (DebugMode.ALIM)
				setStatus(q);

    	    // The exit test comes after the add, so at least one query is always returned.
    	    if (hitsLeft <=0)
    	    	break;    	    
    	}
    	
    	return queries;
    }
    
    
    private String getQueryString(String command, String searchFieldText, int organismsSelectedIndex)
    {
    	// Count-only form. The zero maxHits and startIndex passed here are ignored because
    	// getCountOnly is true.
    	return getQueryString(command, searchFieldText, organismsSelectedIndex, 0, 0, true);
    }
    
    
    private String getQueryString(String command, String searchFieldText, int organismsSelectedIndex, int maxHits, int startIndex)
    {
    	// Paged form used for the data queries, with format=psi_mi.
    	return getQueryString(command, searchFieldText, organismsSelectedIndex, maxHits, startIndex, false);
    }
    
    
    /**
     * Generates query string to send to cPath web service.
     * @param command the command type string, such as 'get_by_keyword'
     * @param searchFieldText the text to search for
     * @param organismsSelectedIndex which index in the ComboBox was selected
     * @param maxHits at most MAX_ALLOWED
     * @param startIndex always 0 unless otherwise configured by user to skip past some of the first results
     * @param getCountOnly if set, ignores maxHits and startIndex and gets result set size only
     * @return The web service query URL
     */
    private String getQueryString(String command, String searchFieldText, int organismsSelectedIndex, int maxHits, int startIndex, boolean getCountOnly)
    {
    	// Example: keyword "p53", first organism in the list, 10 results, no skip. This gives
    	// URL?version=1.0&cmd=get_by_keyword&q=p53&organism=3816&maxHits=10&format=psi_mi&checkXmlCache=1&useOptimizedCode=1
    	String q = URL; // base url
    	q += "?version=1.0&";
    	q += "cmd=" + command +"&";
    	q += "q=";
        try
        {
        	// URLEncoder uses form encoding, so "p53 rad51" becomes "p53+rad51". If the encoding
        	// call fails, the user is told, q= is left empty and the URL is still returned.
        	q += URLEncoder.encode(searchFieldText, "UTF-8");
        }
        catch (UnsupportedEncodingException ex)
        {
        	JOptionPane.showMessageDialog(this, "The search terms entered are not in UTF-8 format", "Error", JOptionPane.ERROR_MESSAGE);
        	setStatus("Unable to generate query request: search terms must be in UTF-8 format " +
        			"(http://www.w3.org/TR/html40/appendix/notes.html#non-ascii-chars)");
        }
    	q += "&";
    	// Select by organism
    	int i = organismsSelectedIndex;
    	// Index 0 is the 'All Organisms' entry and -1 means nothing is selected. Neither adds an
    	// organism filter.
    	if (i > 0)
    	{
    		q += "organism=";
    		q += organismIds[i-1]; // subtract one to allow for 'All Organisms' added to drop-down box list
    		q += "&";
    	}
    	// set the maxHits unless we only want a count
    	if (!getCountOnly)
    	{
    		q += "maxHits=" + maxHits + "&";
    		if (startIndex > 0) // no parameter set if initial value is 0
    			q += "startIndex=" + startIndex + "&";
    	}
    	// now add format options
    	q += "format=";
    	// A count-only request omits maxHits and startIndex and asks for format=count_only. Its
    	// reply is the total number read in getQueryStrings.
    	if (getCountOnly)
    	{
    		q += "count_only";
    	}
    	else // default is format=psi_mi
    	{
    		q += "psi_mi";
    	}
    	q += "&";
    	// Check XML Cache
    	q += "checkXmlCache=1&";
    	// Use Optimized Code
    	q += "useOptimizedCode=1";

    	return q;
    }
    
    private Integer getIntValue(JSpinner jSpinner)
    {
        // Both spinners are built with a SpinnerNumberModel, so this cast holds for them. The
        // value is truncated to int.
        SpinnerNumberModel snm = (SpinnerNumberModel)jSpinner.getModel();
        return new Integer(snm.getNumber().intValue());
    }
	    
    public void actionPerformed(ActionEvent e)
    {
    	if (e.getSource() == searchButton)
    	{
            // check if text field is empty
    		if (searchField.getText().trim().equals(""))
    		{
    			// but if organism is set, then we can just do search by organism id
    			int organismSelectedIndex = organisms.getSelectedIndex();
    			// Index 0 is 'All Organisms', so an empty search with no organism chosen has
    			// nothing to query.
    			if (organismSelectedIndex == 0)
    			{
    				// no organism is selected either, so show error
    				JOptionPane.showMessageDialog(this, "Please enter some search terms in the 'Search for' text box first", "Information", JOptionPane.INFORMATION_MESSAGE);
    				return;
    			}
    			else
    			{
    				// else do a search by ID using getByOrganismId
    				// set search terms in text field and then query
    				setStatus("Searching for organism by its ID");
    				// The id must be read before the dropdown is reset to index 0 below. The -1
    				// skips the 'All Organisms' entry.
    				searchField.setText(new Integer(organismIds[organismSelectedIndex-1]).toString());
    				// doClick fires this listener synchronously, so 'command' becomes
    				// GET_BY_ORGANISM before the worker builds its queries.
    				byOrganismRadio.doClick(); // select the button
    				// also make sure the 'All Organisms' dropdown is again selected by default
    				// so we don't get a filter applied to our organism id search
    				organisms.setSelectedIndex(0);
    			}
    		}
    
            // show progress bar
            jProgressBar.setVisible(true);
            // The number of pages and bytes is not known in advance, so the bar only shows
            // activity.
            jProgressBar.setIndeterminate(true);
            jProgressBar.setStringPainted(true);
            jProgressBar.setString("cPath search in progress");
            // Disabled so a second search cannot start while this one runs. done() re-enables it.
            searchButton.setEnabled(false);
            
    		// Taken on the event thread before the worker starts, after any organism id
    		// substitution above. It must be final to be used inside the anonymous worker.
    		final String networkName = "'"+searchField.getText().trim()+"' cPath Search";
    	    
			// run in a background thread
			// setup anonymous class to override doInBackground method
			worker = new SwingWorker<Object,Void>()
			{
				@Override
			    protected Object doInBackground() throws Exception
			    {
					// A worker cancelled before it began running returns at once without touching
					// the network.
					if (isCancelled())
					{
						setStatus("User requested to cancel query");
						cancel(true);
						return null;
					}

					// This may itself make a network request when the result count is zero, so it
					// runs here off the event thread.
					ArrayList<String> queries = getQueryStrings();
		            // create temp file
		            File tempFile = File.createTempFile("cpath", ".xml");
		            if (DebugMode.ALIM)
		            	setStatus(tempFile.getPath());
		            // The file is removed only when the JVM exits, not after the network has been
		            // loaded.
		            tempFile.deleteOnExit();
		    	    setStatus("Created temporary file to save results to");
		    	    
			            // really open web page 
			            try
			            {
			        		BufferedReader buf_in = null;
			        		FileOutputStream out = null;
			        		OutputStreamWriter out_writer = null;
			        		out = new FileOutputStream(tempFile);
	            			// Page index within 'queries'. Only page 0 keeps its XML header and
	            			// opening root tag.
	            			int page = 0; // each page can contain a maximum of MAX_ALLOWED
	            			// check for errors - cPath returns errors as an <error> document
	            			boolean isError = false;
	        	    	    setStatus("Querying cPath for data (this may take some time)");
        	    	    	for (String q : queries)
        	    	    	{
        	            		String statusMsg = "Processing query";	            		
        	    	    	    // inform user
        	    	    	    if (queries.size() > 1)
        	    	    	    	statusMsg += " "+(page+1)+" of "+queries.size();
        	    	    	    setStatus(statusMsg);
		    		            URL url = null;
			    				try
		                		{
			    					// The query text goes into the URL as built, so unusual
			    					// characters in the fixed parts could make it malformed.
			    					url = new URL(q); // !! could be malformed query !!
		                		}
		                		catch (MalformedURLException ex)
		                		{
		                			setStatus("Error: The query URL generated is malformed");
		                			ex.printStackTrace();
		                			return null;
		                		}
			    		        // Each page opens a new connection, and the previous reader is
			    		        // replaced without being closed here.
			    		        buf_in = new BufferedReader(new InputStreamReader(url.openStream()));
			                    setStatus("Got results back from cPath");
	
		                        // A new writer wraps the same stream for each page. It is only
		                        // flushed inside the loop, because closing it would also close
		                        // 'out' before the next page is written.
		                        out_writer = new OutputStreamWriter(out, "UTF-8");
	
		                        String input = null;
		                        // Matching is line based, so a line that contains one of the
		                        // skipped markers is dropped whole. Page 0 keeps its XML header
		                        // and opening <entrySet>. Later pages contribute only their inner
		                        // lines. Every page loses its </entrySet>, and one closing tag is
		                        // appended after the last page. Together this gives a single
		                        // well-formed document.
		                        while ((input = buf_in.readLine()) != null)
		                        {
		                        	// Any line containing an <error> tag marks the whole page as
		                        	// an error document. The page is still written, so
		                        	// parseErrorXml can read it back from the temp file after the
		                        	// loop.
		                        	if(input.contains("<error>"))
		                        		isError = true;
		                        	// don't save XML opening tags of later pages, nor any closing tag
		                        	// (the closing tag is appended once at the end)
		                        	if ((page > 0
		                        			&& (input.contains("<?xml")
		                        			|| input.contains("<entrySet")))
		                        			|| input.contains("</entrySet>"))
		                        		continue; // go to next line
		                            out_writer.write(input+Constant.NEW_LINE_CHAR);
		                        }
		                        // the file generated is only written periodically
	                 			// so we use a manual flush
	    	                    out_writer.flush();
    		                    // if the xml file contains an error element, we exit now
    		                    if (isError)
    		                    	break;    
    		                    // increment page count
    		                    page++;
        	    	    	} // for each query in queries
	        	    	    
    		                // An error page ends the loop early. The temp file then holds that
    		                // error document (and any earlier pages), so it is parsed for a
    		                // message instead of being loaded as a network.
    		                if (isError) // if an error document was returned, then there are no valid results to be read
    		                {
    		                	setStatus(parseErrorXml(tempFile));
    			            	buf_in.close();
    	                        out_writer.close();
    	                        out.close();
    	                        done();
    			                return null;
    		                }
    		                /* no error found, we have data saved in a temp file, and can read that with the appropriate handler class */
    		                out_writer.write("</entrySet>\n");
                            buf_in.close();
	                        out_writer.close();
	                        out.close();
	                        setStatus("Saved results to temporary file successfully");
		            }
	        	    catch (UnknownHostException ex)
	        	    {
	        	    	setStatus("Error: Unable to connect to host: "+ex.getMessage());
	            		ex.printStackTrace();
	            		return null;
	        	    }
            		catch (IOException ex)
            		{
            			setStatus("Error: Unable to read or write to file");
            			ex.printStackTrace();
            			return null;
            		}
            		
                    setStatus("Reading results and drawing network");
                    
                    // create new instance of reader
                    Psi1_0XmlHandler psiHandler = new Psi1_0XmlHandler();

                    LongTaskMediator m = new LongTaskMediator();
                    LoadFileWorker loadFileWorker = new LoadFileWorker(tempFile, psiHandler, true);
                    m.run(loadFileWorker, false, null);
                    
                    // get the drawing object from parser
                    OGLGraphPanel panel = null;
                    try
                    {
                    	// Any exception from the loader is swallowed. The null panel then produces
                    	// the error status below.
                    	panel = (OGLGraphPanel)loadFileWorker.get();          
                    }
                    catch (Exception ex)
                    {
                    }

                    // The network name is only set when loading produced a panel.
                    if(panel != null)
                    {
                    	// add the name
                    	panel.network.name = networkName;
                        setStatus("Done");
                    }
                    else
                    {
                        setStatus("Error reading file. Operation aborted.");
                    }
					return null;
			    }
				
			    // Hides the progress bar and re-enables Search. It runs after doInBackground
			    // finishes, and is also called directly on the error-document path.
			    public void done()
			    {
                    jProgressBar.setVisible(false);
                    searchButton.setEnabled(true);
			    }
			};
			// Work starts on a background thread, and this handler returns immediately.
			worker.execute();

    	}
    	else if (e.getSource() == byKeywordRadio)
    	{
    		// The radio buttons only record the command. It is read when the query strings are
    		// built inside the worker.
    		command = GET_BY_KEYWORD;
    	}
    	else if (e.getSource() == byInteractorRadio)
    	{
    		command = GET_BY_INTERACTOR_NAME_XREF;
    	}
    	else if (e.getSource() == byOrganismRadio)
    	{
    		command = GET_BY_ORGANISM;
    	}
    	else if (e.getSource() == byExperimentRadio)
    	{
    		command = GET_BY_EXPERIMENT_TYPE;
    	}
    	else if (e.getSource() == byPubmedRadio)
    	{
    		command = GET_BY_PMID;
    	}
    	else if (e.getSource() == byDatabaseRadio)
    	{
    		command = GET_BY_DATABASE;
    	}
    	else if (e.getSource() == byInteractorIdRadio)
    	{
    		command = GET_BY_INTERACTOR_ID;
    	}
    	else if (e.getSource() == cancelButton)
    	{
    		// attempt to stop worker thread if running
    		if (worker != null && !worker.isDone())
    			worker.cancel(true);
    		// then close the dialog box
    		dispose();
    	}
    }
    
    
    public void windowOpened(WindowEvent e) {}

    
	public void windowClosing(WindowEvent e)
	{
		// if a query may be running, ask the user before cancelling it
		if (worker != null)
		{
			// The prompt appears whenever a worker was ever created, even one that has already
			// finished.
			int response = JOptionPane.showConfirmDialog(this,
						   "Are you sure you want to cancel the database query?",
						   "Confirm",
						   JOptionPane.YES_NO_OPTION);
			
			if (response == JOptionPane.YES_OPTION)
			{
				done = true;
				worker.cancel(true);
				// With the worker cleared, a later close of the window goes straight to dispose()
				// without the prompt.
				worker = null; // we want to destroy old object
			}
		    else
		    {
		    	setVisible(false);
				dispose();	
		    }
		}
		else
		{
			dispose();
		}
	}

	
	public void windowClosed(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}

	/**
	 * Builds a user message from the error_code, error_msg and error_details children of the root
	 * element. A missing child shows as "null" in the text. A parse failure returns a message
	 * describing it rather than throwing.
	 */
	private String parseErrorXml(File file)
	{
		String errMsg = "";
		try
		{
			// parse xml document into rootElement
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities from the downloaded document
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(file);
			// The whole file is treated as one error document, so the root element is expected to
			// be the error element.
			Element error = doc.getRootElement(); // get the rootElement: "error"
			errMsg = "The query returned Error ";
			errMsg += error.getChildText("error_code")+":\n";
			errMsg += "Reason: "+error.getChildText("error_msg")+"\n";
			errMsg += "Details: "+error.getChildText("error_details");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			errMsg = "The query result could not be parsed.\n";
			errMsg += "Reason: "+ex.getMessage();
		}
		return errMsg;
	}
}
