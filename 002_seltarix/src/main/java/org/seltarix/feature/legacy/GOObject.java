/*
 * Holds one GO term, made of an id, a description, an evidence code and a category number, and
 * offers static tables for sorting term text into functional groups. Category numbers 0, 1 and 2
 * follow the same order as the display panel's combo box entries, and getGOCategory maps ontology
 * names onto them. The two parallel arrays, category and expressionArray, pair a regular
 * expression with a group label by index, so text matching expressionArray[k] goes with
 * category[k].
 */
package org.seltarix.feature.legacy;

import java.io.Serializable;

/**
 * Serializable; only the four instance fields are written, and the static tables are not part of a
 * serialized term.
 */
public class GOObject implements Serializable {

	/**
	 * Group labels, each made of a one-letter code, a dash and a name; UNCHARACTERIZED has no slot
	 * in the category array, while UNMATCHED fills its last slot.
	 */
	public static final String UNCHARACTERIZED = "U - Uncharacterized";
	public static final String GENOME_MAINTENANCE = "D - Genome Maintenance";
	public static final String CELLULAR_FATE_AND_ORGANIZATION = "C - Cellular Fate and Organization";
	public static final String TRANSLATION = "P - Translation";
	public static final String TRANSCRIPTIONAL_CONTROL = "B - Transcriptional Control";
	public static final String TRANSCRIPTION = "T - Transcription";
	public static final String OTHER_METABOLISM = "M - Other Metabolism";

	public static final String PROTEIN_FATE = "F - Protein Fate";
	public static final String ENERGY_PRODUCTION = "E - Energy Production";
	public static final String AMINO_ACID_METABOLISM = "G - Amino Acid Metabolism";
	public static final String TRANSPORT_AND_SENSING = "A - Transport and Sensing";
	public static final String STRESS_AND_DEFENSE = "R - Stress and Defence";
	public static final String UNMATCHED = "Unmatched";

	// category for each entry of expressionArray, by position
	public static final String category[] = {
		GENOME_MAINTENANCE,
		CELLULAR_FATE_AND_ORGANIZATION,
		TRANSLATION,
		TRANSCRIPTIONAL_CONTROL,
		TRANSCRIPTION,
		OTHER_METABOLISM,
		PROTEIN_FATE,
		ENERGY_PRODUCTION,
		CELLULAR_FATE_AND_ORGANIZATION,
		TRANSCRIPTIONAL_CONTROL,
		AMINO_ACID_METABOLISM,
		TRANSPORT_AND_SENSING,
		STRESS_AND_DEFENSE,
		UNMATCHED};

	/**
	 * Each pattern is wrapped in .*( ... ).* so that a whole-string match such as String.matches
	 * succeeds when any listed phrase appears anywhere in the text. An unescaped dot stands for
	 * any one character, so G1.S transition matches both G1/S transition and G1-S transition.
	 * Slots 8 and 9 repeat the labels of slots 1 and 3 with further phrases. If the array is
	 * scanned first to last and stops at the first hit, then transcription factor activity lands
	 * in slot 4 (TRANSCRIPTION) through its bare transcription phrase before slot 9 is reached.
	 */
	public static final String[] expressionArray = {
		".*(meiotic recombination|endonuclease|exonuclease|DNA metabolism|DNA recombination|maintenance of chromatin architecture|mismatch repair|chromosome organization and biogenesis|excision repair|cell cycle|DNA packaging|chromatin remodeling|chromatin assembly.disassembly|nucleosome assembly|telomerase.dependent telomere maintenance|DNA helicase|DNA ligation|double.strand break repair|DNA bending|Chromatin|centrosome|spermatogenesis|mitosis|kinetochore|mitotic checkpoint|3..5. exonuclease|topoisomerase|mitotic|G1.S transition|DNA synthesis|cell cycle control|DNA repair|cell cycle regulator|DNA replication).*",
		".*(cell.substrate junction assembly|cytoskeletal anchoring activity|fibrinogen|nucleotide exchange factor activity|muscle thin filament tropomyosin|collagen type III|cytoskeleton organization and biogenesis|cell differentiation|adenylate cyclase activation|apoptotic program|tumor necrosis factor receptor activity|intracellular signaling cascade|MAPKKK.cascade|receptor.signaling.pathway|calcium.ion.binding.activity|phosphatase|GTPase|MAP.kinase|kinase|signal.transduction|protein kinase|GTPase.activity|structural constituent of cytoskeleton|cell motility|cell proliferation|G-protein coupled receptor protein signaling pathway|actin cytoskeleton organization|skeletal development).*",
		".*(RNA cap binding|methionine.tRNA ligase activity|glycosyltransferase|protein modification|translation|peptidyl.prolyl|ribosomal.*subunit|translation initiation factor|Protein synthesis).*",
		".*(DNA methylation|chromatin silencing|transcription activating factor|transcription regulation).*",
		".*(mRNA catabolism|mRNA metabolism|spliceosome assembly|mRNA polyadenylation|mRNA cleavage|RNA turnover|transcription|RNA processing|mRNA splicing|RNA splicing).*",
		".*(phosphate metabolism|glycolipid catabolism|purine metabolism|ferroxidase activity|leukotriene metabolism|fatty acid beta.oxidation|catalase activity|retinol dehydrogenase activity|vitamin A metabolism|fatty acid metabolism|steroid metabolism|phospholipid catabolism|glucose metabolism|cholesterol biosynthesis|urea cycle|GTP binding|ATP binding|sorbitol metabolism|biosynthesis|cholesterol metabolism|cytidylyltransferase|adenosinetriphosphatase|lipid metabolism|triacylglycerol metabolism|peptide metabolism|Other metabolism|monooxygenase activity|acid phosphatase|formyltransferase|cyclohydrolase|palmitoyltransferase|purine base metabolism|nucleic acid metabolism|CTP synthase|purine nucleotide biosynthesis|phosphoribosyltransferase|ribonucleoside monophosphate biosynthesis|adenylate kinase|adenylosuccinate lyase|GTP biosynthesis|guanylate kinase|orotidine.5..phosphate decarboxylase|pyrimidine ribonucleotide biosynthesis|RNA helicase).*",
		".*(granzyme A activity|caspase activity|tissue kallikrein activity|complement factor I activity|macrophage elastase activity|protein amino acid methylation|meprin A activity|granzyme B activity|calpain activity|protein.glutamine gamma.glutamyltransferase activity|glutaredoxin|chaperone activity|cathepsin D activity|protein targeting|beta.tubulin folding|NLS.bearing substrate.nucleus import|protein translocase activity|asymmetric protein localization|protein.mitochondrial targeting|protein complex assembly|proteasome|peptidase|aminopeptidase|endopeptidase|ubiquitin|polyubiquitin|ubiquitin conjugating enzyme|Protein degradation|deubiquitylation|ubiquitin.specific protease|metalloendopeptidase|proteolysis|peptidolysis|chaperonin|protein phosphorylation|glycosylation|protein folding|Protein translocation|Nuclear.cytoplasmic transport|protein dephosphorylation|protein phosphatase).*",
		".*(glycolysis|electron transfer flavoprotein|aerobic respiration|tricarboxylic acid cycle|thioredoxin.disulfide reductase activity|energy pathways|L.malate dehydrogenase activity|fumarate hydratase activity|starch catabolism|energy reserve metabolism|glycerol.3.phosphate dehydrogenase|CoA carboxylase|glucosyltransferase|stearoyl-CoA|trehalose catabolism|triose-phosphate|CoA carboxylase|glycogen phosphorylase|CoA hydrolase|pentose-phosphate|galactose metabolism|pyruvate|electron transport|fructose 6-phosphate metabolism|fructose metabolism|phosphopyruvate hydratase|carbohydrate metabolism|glucokinase|Energy generation|glycogen metabolism|glycogen synthase kinase 3|acetyl.CoA metabolism|ferrihemoprotein reductase).*",
		".*(M phase|germ cell migration|positive regulation of fibroblast proliferation|apoptotic mitochondrial changes|muscle development|neurogenesis|extracellular matrix organization and biogenesis|regulation of cell growth|embryogenesis and morphogenesis|regulation of cell cycle|cell adhesion|dynactin|microtubule|actin binding|apoptosis|Cell polarity|signalling cascade|cytokinesis|cell shape and cell size control|Cell structure).*",
		".*(transcription factor|transcription co.repressor|transcription activating factor).*",
		".*(glutamine catabolism|aspartate catabolism|cysteine metabolism|amino acid metabolism|protein amino acid phosphorylation|arginine catabolism|protein amino acid dephosphorylation|serine catabolism|Amino.acid metabolism|carbamoyl.phosphate synthase).*",
		".*(neuropeptide signaling pathway|integrin.mediated signaling pathway|calcium.release channel activity|signal transducer activity|synaptic transmission|response to external stimulus|cell.cell signaling|visual perception|chloride channel activity|phototransduction|nuclear localization sequence binding|nuclear pore|mRNA.nucleus export|cytokine receptor binding|snRNA.nucleus export|calmodulin.dependent cyclic.nucleotide phosphodiesterase activity|exocytosis|SH3.SH2 adaptor protein activity|cell recognition|mitochondrial translocation|receptor guanylyl cyclase signaling pathway|extracellular ligand.gated ion channel activity|ligand.dependent nuclear receptor activity|integrin binding|kainate selective glutamate receptor activity|transmembrane receptor activity|peroxisome matrix protein import|sodium.hydrogen antiporter activity|peroxisome targeting signal.1 receptor activity|receptor activity|GPI.anchored membrane.bound receptor|vesicle|protein secretion|transporter|transport|endocytosis|protein transport|glucose transporter|small molecule transport|vacuolar|integral plasma membrane protein|vesicle transport|intracellular protein traffic).*",
		".*(anti.Gram.positive bacterial polypeptide induction|detection of pest.pathogen.parasite|response to toxin|response to oxidative stress|humoral defense mechanism|chemotaxis|response to cold|response to pest.pathogen.parasite|drug resistance|response to virus|xenobiotic metabolism|response to wounding|response to stress|complement activation|response to pathogenic bacteria|immune response|antimicrobial humoral response|inflammatory response|adenosine deaminase|defense response|stress response|Cell stress|response to viruses).*",
		"*"
	};

	private String goid; //A unique id to identify the concept
	private int gocat; // Category namely BP, CC, or MF
	private String godesc; //A short description of the concept
	private String goevidence; //Evidence of the concept

	/**
	 * Category numbers; -1, set by the four-argument constructor and returned by getGOCategory,
	 * marks anything else.
	 */
	public static final int CELLULAR_COMPONENT = 0;
	public static final int MOLECULAR_FUNCTION = 1;
	public static final int BIOLOGICAL_PROCESS = 2;

	/**
	 * Leaves description and evidence null and gocat at Java's default 0, which equals
	 * CELLULAR_COMPONENT; GOFeatureHandler builds terms this way and fills in description and
	 * evidence afterwards.
	 */
	public GOObject(String id) {
		this.setGoid(id);
	}

	public GOObject(String id, String godesc, String goevidence, int gocat) {
		this.setGoid(id);
		// Any value outside 0 to 2 is stored as -1; for example, gocat 5 becomes -1 while 2 stays
		// BIOLOGICAL_PROCESS.
		if (gocat == CELLULAR_COMPONENT
				|| gocat == MOLECULAR_FUNCTION
				|| gocat == BIOLOGICAL_PROCESS) {
			this.setGocat(gocat);
		}
		else this.setGocat(-1);
		this.setGodesc(godesc);
		this.setGoevidence(goevidence);
	}

	/**
	 * Accepts either the lower-case underscore name, compared exactly, or the short word, compared
	 * after trimming. For example, " Process " gives BIOLOGICAL_PROCESS, while "Biological
	 * Process" or "component" give -1 because case and wording must match. A null input throws
	 * NullPointerException at the first equals call.
	 */
	public static int getGOCategory(String input) {
		if (input.equals("cellular_component") || input.trim().equals("Component")) {
			return CELLULAR_COMPONENT;
		} else if (input.equals("molecular_function") || input.trim().equals("Function")) {
			return MOLECULAR_FUNCTION;
		} else if (input.equals("biological_process") || input.trim().equals("Process")) {
			return BIOLOGICAL_PROCESS;
		} else {
			return -1;
		}
	}

	public int getGocat() {
		return gocat;
	}

	/**
	 * No range check here, unlike in the four-argument constructor, so any int can be stored.
	 */
	public void setGocat(int gocat) {
		this.gocat = gocat;
	}

	public String getGodesc() {
		return godesc;
	}

	public void setGodesc(String godesc) {
		this.godesc = godesc;
	}

	public String getGoevidence() {
		return goevidence;
	}

	public void setGoevidence(String goevidence) {
		this.goevidence = goevidence;
	}

	public String getGoid() {
		return goid;
	}

	public void setGoid(String goid) {
		this.goid = goid;
	}
}
