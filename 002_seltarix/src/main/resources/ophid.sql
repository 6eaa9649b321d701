-- Local stand-in for the GO database that db/OntologyAndDescription queries: the tables and
-- procedures it calls, with a few sample rows, for MariaDB started with lower_case_table_names = 1
-- (the program names the schema both DLINK and dlink). Load as the database administrator:
--   mariadb < ophid.sql
-- and start the program with -Dophid.db.url=jdbc:mariadb://localhost:3306/ophid

CREATE DATABASE IF NOT EXISTS ophid;
CREATE DATABASE IF NOT EXISTS dlink;

-- id types offered by the dialog: reference_name of the rows whose function_name is GO_LOCATION
CREATE OR REPLACE TABLE ophid.db_src_dynamyc (reference_name VARCHAR(64) NOT NULL, function_name VARCHAR(64) NOT NULL);
INSERT INTO ophid.db_src_dynamyc VALUES ('UniProt', 'GO_LOCATION'), ('Gene Symbol', 'GO_LOCATION'), ('UniProt', 'INTERACTIONS');

CREATE OR REPLACE TABLE dlink.ophid_org (tax_id INT NOT NULL, common_name VARCHAR(64) NOT NULL, scientific_name VARCHAR(128) NOT NULL);
INSERT INTO dlink.ophid_org VALUES (9606, 'human', 'Homo sapiens'), (10090, 'mouse', 'Mus musculus'), (4932, 'yeast', 'Saccharomyces cerevisiae');

-- gene_info is "Name=<symbol>;Synonyms=<names>"
CREATE OR REPLACE TABLE dlink.gene (gene_key INT PRIMARY KEY, tax_id INT NOT NULL, gene_info VARCHAR(255), description VARCHAR(255));
INSERT INTO dlink.gene VALUES
	(1, 9606, 'Name=TP53;Synonyms=P53', 'Cellular tumor antigen p53'),
	(2, 9606, 'Name=MDM2', 'E3 ubiquitin-protein ligase Mdm2'),
	(3, 9606, 'Name=BRCA1;Synonyms=RNF53', 'Breast cancer type 1 susceptibility protein'),
	(4, 9606, 'Name=RAD51;Synonyms=RAD51A', 'DNA repair protein RAD51 homolog 1'),
	(5, 10090, 'Name=Trp53;Synonyms=Tp53', 'Cellular tumor antigen p53');

CREATE OR REPLACE TABLE dlink.gene_id (gene_key INT NOT NULL, id_type VARCHAR(64) NOT NULL, id VARCHAR(64) NOT NULL);
INSERT INTO dlink.gene_id VALUES
	(1, 'UniProt', 'P04637'), (1, 'Gene Symbol', 'TP53'), (2, 'UniProt', 'Q00987'), (2, 'Gene Symbol', 'MDM2'),
	(3, 'UniProt', 'P38398'), (3, 'Gene Symbol', 'BRCA1'), (4, 'UniProt', 'Q06609'), (4, 'Gene Symbol', 'RAD51'),
	(5, 'UniProt', 'P02340'), (5, 'Gene Symbol', 'Trp53');

-- category is C (cellular component), F (molecular function) or P (biological process)
CREATE OR REPLACE TABLE dlink.go_annotation (gene_key INT NOT NULL, go_id VARCHAR(16) NOT NULL, category CHAR(1) NOT NULL,
	term VARCHAR(255) NOT NULL, evidence VARCHAR(8) NOT NULL);
INSERT INTO dlink.go_annotation VALUES
	(1, 'GO:0005634', 'C', 'nucleus', 'IDA'), (1, 'GO:0003700', 'F', 'transcription factor activity', 'IDA'),
	(1, 'GO:0006915', 'P', 'apoptosis', 'IMP'), (1, 'GO:0007050', 'P', 'cell cycle arrest', 'IDA'),
	(2, 'GO:0005634', 'C', 'nucleus', 'IDA'), (2, 'GO:0004842', 'F', 'ubiquitin-protein ligase activity', 'IDA'),
	(2, 'GO:0016567', 'P', 'protein ubiquitination', 'IDA'),
	(3, 'GO:0005634', 'C', 'nucleus', 'IDA'), (3, 'GO:0006281', 'P', 'DNA repair', 'TAS'),
	(4, 'GO:0003697', 'F', 'single-stranded DNA binding', 'IDA'), (4, 'GO:0006310', 'P', 'DNA recombination', 'IDA'),
	(5, 'GO:0005634', 'C', 'nucleus', 'IDA'), (5, 'GO:0006915', 'P', 'apoptosis', 'IMP');

DELIMITER //

-- the session's list of ids to annotate
CREATE OR REPLACE PROCEDURE dlink.DECLTMPMAR_2_201()
BEGIN
	CREATE OR REPLACE TEMPORARY TABLE dlink.tmpmar (id VARCHAR(64) NOT NULL);
END //

CREATE OR REPLACE PROCEDURE dlink.INSETMPMAR_2_201(IN p_id VARCHAR(64))
BEGIN
	INSERT INTO dlink.tmpmar VALUES (p_id);
END //

-- GO terms of the listed ids of one id type and organism, one row per term, grouped by id:
-- id, id type, organism, gene info, description, GO id, category, term, evidence.
-- The sample data has one version, so p_version ("last") selects it.
CREATE OR REPLACE PROCEDURE dlink.go_location_2_201(IN p_version VARCHAR(16), IN p_organism VARCHAR(64), IN p_id_type VARCHAR(64))
BEGIN
	SELECT t.id, i.id_type, o.common_name, g.gene_info, g.description, a.go_id, a.category, a.term, a.evidence
	FROM dlink.tmpmar t
	JOIN dlink.gene_id i ON i.id = t.id AND i.id_type = p_id_type
	JOIN dlink.gene g ON g.gene_key = i.gene_key
	JOIN dlink.ophid_org o ON o.tax_id = g.tax_id AND o.common_name = p_organism
	JOIN dlink.go_annotation a ON a.gene_key = g.gene_key
	ORDER BY t.id, a.go_id;
END //

DELIMITER ;

CREATE USER IF NOT EXISTS 'dbuser'@'localhost' IDENTIFIED BY 'PASSWORD';
GRANT SELECT ON ophid.* TO 'dbuser'@'localhost';
GRANT SELECT, EXECUTE ON dlink.* TO 'dbuser'@'localhost';
