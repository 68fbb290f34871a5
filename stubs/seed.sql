-- Seed data for the SQL Server stand-in (H2), loaded by the stand-in driver after src/main/sql/schema.sql.
-- Master data only: districts, blocks, villages, CBOs, targets and login users (password pass123).
-- No production, household profile or demand rows.

INSERT INTO m_district (district_id, district_name) VALUES ('101', 'Patna');
INSERT INTO m_district (district_id, district_name) VALUES ('102', 'Gaya');
INSERT INTO m_district (district_id, district_name) VALUES ('103', 'Nalanda');

INSERT INTO m_block (BLOCK_ID, BLOCK_NAME, DISTRICT_ID) VALUES ('1011', 'Danapur', '101');
INSERT INTO m_block (BLOCK_ID, BLOCK_NAME, DISTRICT_ID) VALUES ('1012', 'Phulwari', '101');
INSERT INTO m_block (BLOCK_ID, BLOCK_NAME, DISTRICT_ID) VALUES ('1021', 'Bodh Gaya', '102');
INSERT INTO m_block (BLOCK_ID, BLOCK_NAME, DISTRICT_ID) VALUES ('1022', 'Manpur', '102');
INSERT INTO m_block (BLOCK_ID, BLOCK_NAME, DISTRICT_ID) VALUES ('1031', 'Rajgir', '103');

INSERT INTO m_village (Village_ID, Village_NAME, Block_ID) VALUES ('101101', 'Khagaul', '1011');
INSERT INTO m_village (Village_ID, Village_NAME, Block_ID) VALUES ('101102', 'Shahpur', '1011');
INSERT INTO m_village (Village_ID, Village_NAME, Block_ID) VALUES ('101201', 'Kurkuri', '1012');
INSERT INTO m_village (Village_ID, Village_NAME, Block_ID) VALUES ('102101', 'Bakraur', '1021');
INSERT INTO m_village (Village_ID, Village_NAME, Block_ID) VALUES ('102201', 'Buniyadganj', '1022');
INSERT INTO m_village (Village_ID, Village_NAME, Block_ID) VALUES ('103101', 'Silao', '1031');

-- CBO_TYPE_ID: 1 = CLF, 2 = VO, 3 = SHG (only SHGs have a VILLAGE_ID)
INSERT INTO M_CBO (CBO_ID, CBO_NAME, CBO_TYPE_ID, DISTRICT_ID, Block_ID, VILLAGE_ID, FORMATION_DATE) VALUES ('C1011', 'Pragati CLF', 1, '101', '1011', NULL, '2016-08-20 00:00:00');
INSERT INTO M_CBO (CBO_ID, CBO_NAME, CBO_TYPE_ID, DISTRICT_ID, Block_ID, VILLAGE_ID, FORMATION_DATE) VALUES ('C1011B', 'Sahyog CLF', 1, '101', '1011', NULL, '2017-03-14 00:00:00');
INSERT INTO M_CBO (CBO_ID, CBO_NAME, CBO_TYPE_ID, DISTRICT_ID, Block_ID, VILLAGE_ID, FORMATION_DATE) VALUES ('C1012', 'Ujala CLF', 1, '101', '1012', NULL, '2017-01-15 00:00:00');
INSERT INTO M_CBO (CBO_ID, CBO_NAME, CBO_TYPE_ID, DISTRICT_ID, Block_ID, VILLAGE_ID, FORMATION_DATE) VALUES ('C1021', 'Mahabodhi CLF', 1, '102', '1021', NULL, '2016-11-03 00:00:00');
INSERT INTO M_CBO (CBO_ID, CBO_NAME, CBO_TYPE_ID, DISTRICT_ID, Block_ID, VILLAGE_ID, FORMATION_DATE) VALUES ('C1031', 'Rajgir CLF', 1, '103', '1031', NULL, '2017-06-30 00:00:00');
INSERT INTO M_CBO (CBO_ID, CBO_NAME, CBO_TYPE_ID, DISTRICT_ID, Block_ID, VILLAGE_ID, FORMATION_DATE) VALUES ('V1011A', 'Sakhi VO', 2, '101', '1011', NULL, '2017-09-05 00:00:00');
INSERT INTO M_CBO (CBO_ID, CBO_NAME, CBO_TYPE_ID, DISTRICT_ID, Block_ID, VILLAGE_ID, FORMATION_DATE) VALUES ('V1011B', 'Jyoti VO', 2, '101', '1011', NULL, '2017-10-19 00:00:00');
INSERT INTO M_CBO (CBO_ID, CBO_NAME, CBO_TYPE_ID, DISTRICT_ID, Block_ID, VILLAGE_ID, FORMATION_DATE) VALUES ('V1012A', 'Shakti VO', 2, '101', '1012', NULL, '2018-02-01 00:00:00');
INSERT INTO M_CBO (CBO_ID, CBO_NAME, CBO_TYPE_ID, DISTRICT_ID, Block_ID, VILLAGE_ID, FORMATION_DATE) VALUES ('V1021A', 'Sangam VO', 2, '102', '1021', NULL, '2017-12-12 00:00:00');
INSERT INTO M_CBO (CBO_ID, CBO_NAME, CBO_TYPE_ID, DISTRICT_ID, Block_ID, VILLAGE_ID, FORMATION_DATE) VALUES ('S101101A', 'Laxmi SHG', 3, '101', '1011', '101101', '2018-04-12 00:00:00');
INSERT INTO M_CBO (CBO_ID, CBO_NAME, CBO_TYPE_ID, DISTRICT_ID, Block_ID, VILLAGE_ID, FORMATION_DATE) VALUES ('S101101B', 'Durga SHG', 3, '101', '1011', '101101', '2018-07-23 00:00:00');
INSERT INTO M_CBO (CBO_ID, CBO_NAME, CBO_TYPE_ID, DISTRICT_ID, Block_ID, VILLAGE_ID, FORMATION_DATE) VALUES ('S101102A', 'Saraswati SHG', 3, '101', '1011', '101102', '2019-01-09 00:00:00');
INSERT INTO M_CBO (CBO_ID, CBO_NAME, CBO_TYPE_ID, DISTRICT_ID, Block_ID, VILLAGE_ID, FORMATION_DATE) VALUES ('S101201A', 'Parvati SHG', 3, '101', '1012', '101201', '2018-05-17 00:00:00');
INSERT INTO M_CBO (CBO_ID, CBO_NAME, CBO_TYPE_ID, DISTRICT_ID, Block_ID, VILLAGE_ID, FORMATION_DATE) VALUES ('S102101A', 'Ganga SHG', 3, '102', '1021', '102101', '2018-09-02 00:00:00');
INSERT INTO M_CBO (CBO_ID, CBO_NAME, CBO_TYPE_ID, DISTRICT_ID, Block_ID, VILLAGE_ID, FORMATION_DATE) VALUES ('S103101A', 'Kamla SHG', 3, '103', '1031', '103101', '2019-03-25 00:00:00');

INSERT INTO M_Target (dist_code, dist_name, Target) VALUES ('101', 'Patna', 50000);
INSERT INTO M_Target (dist_code, dist_name, Target) VALUES ('102', 'Gaya', 40000);
INSERT INTO M_Target (dist_code, dist_name, Target) VALUES ('103', 'Nalanda', 30000);

-- utype: 1 = state, 2 = district, 3 = block, 100 = admin; active 1 = may log in
INSERT INTO login_table (user_id, password, utype, dist_code, active, dist_name, block_code, block_name, device_id) VALUES ('state1', 'pass123', '1', NULL, 1, NULL, NULL, NULL, NULL);
INSERT INTO login_table (user_id, password, utype, dist_code, active, dist_name, block_code, block_name, device_id) VALUES ('dist1', 'pass123', '2', '101', 1, 'Patna', NULL, NULL, NULL);
INSERT INTO login_table (user_id, password, utype, dist_code, active, dist_name, block_code, block_name, device_id) VALUES ('dist2', 'pass123', '2', '102', 1, 'Gaya', NULL, NULL, NULL);
INSERT INTO login_table (user_id, password, utype, dist_code, active, dist_name, block_code, block_name, device_id) VALUES ('block1', 'pass123', '3', '101', 1, 'Patna', '1011', 'Danapur', NULL);
INSERT INTO login_table (user_id, password, utype, dist_code, active, dist_name, block_code, block_name, device_id) VALUES ('admin100', 'pass123', '100', NULL, 1, NULL, NULL, NULL, NULL);
INSERT INTO login_table (user_id, password, utype, dist_code, active, dist_name, block_code, block_name, device_id) VALUES ('inactive1', 'pass123', '2', '102', 0, 'Gaya', NULL, NULL, NULL);
