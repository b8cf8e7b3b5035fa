-- Tables of the repository (XCSConstantsForRepository). Load into the database named in
-- xcs-database.xml, for example: mariadb -uroot xcs < 001_database/src/main/sql/xcs-schema.sql

CREATE TABLE IF NOT EXISTS T_XCS_SESSION (
	session_id			VARCHAR(64)		NOT NULL,
	session_key			VARCHAR(512),
	PRIMARY KEY (session_id)
);

CREATE TABLE IF NOT EXISTS T_XCS_CERTIFICATE (
	hash_code			VARCHAR(128)	NOT NULL,
	pkcs12				MEDIUMTEXT,
	pkcs12_password		VARCHAR(512),
	sign_data			TEXT,
	mobile_ip			VARCHAR(64),
	mobile_port			VARCHAR(16),
	pc_ip				VARCHAR(64),
	pc_port				VARCHAR(16),
	attempts			VARCHAR(16),
	PRIMARY KEY (hash_code)
);

-- The device columns hold Base64 AES ciphertext.
CREATE TABLE IF NOT EXISTS T_XCS_AUDIT (
	index_value			VARCHAR(16),
	hash_code			VARCHAR(128),
	hash_code_time		VARCHAR(14),
	download_ip			VARCHAR(255),
	download_localname	VARCHAR(512),
	download_browser	VARCHAR(512),
	download_platform	VARCHAR(512),
	upload_ip			VARCHAR(255),
	upload_localname	VARCHAR(512),
	upload_browser		VARCHAR(512),
	upload_platform		VARCHAR(512),
	upload_time			VARCHAR(14),
	download_time		VARCHAR(14),
	delete_time			VARCHAR(14),
	error_time			VARCHAR(14),
	step				VARCHAR(32),
	transfer			VARCHAR(16),
	error_code			VARCHAR(16),
	audit_hash_value	VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS T_XCS_ERROR (
	hash_code			VARCHAR(128),
	error_code			VARCHAR(16),
	error_message		TEXT,
	stacktrace			MEDIUMTEXT,
	error_time			VARCHAR(14)
);
