-- Schema of the Mask Production Entry database (SQL Server). Plain forms only, so that H2 in
-- MODE=MSSQLServer (the test stand-in) accepts it too. Each statement ends with a semicolon.

CREATE TABLE login_table (
    user_id varchar(50) NOT NULL PRIMARY KEY,
    password varchar(50) NOT NULL,
    utype varchar(10),
    dist_code varchar(10),
    active int,
    dist_name nvarchar(100),
    block_code varchar(10),
    block_name nvarchar(100),
    device_id varchar(100)
);

CREATE TABLE device_details (
    dev_id varchar(100) NOT NULL PRIMARY KEY,
    lat_val varchar(30),
    long_val varchar(30),
    address nvarchar(500),
    app_download_date datetime,
    last_update datetime,
    last_location nvarchar(500)
);

CREATE TABLE m_district (
    district_id varchar(10) NOT NULL PRIMARY KEY,
    district_name nvarchar(100)
);

CREATE TABLE m_block (
    BLOCK_ID varchar(10) NOT NULL PRIMARY KEY,
    BLOCK_NAME nvarchar(100),
    DISTRICT_ID varchar(10)
);

CREATE TABLE m_village (
    Village_ID varchar(20) NOT NULL PRIMARY KEY,
    Village_NAME nvarchar(100),
    Block_ID varchar(10)
);

CREATE TABLE M_CBO (
    CBO_ID varchar(20) NOT NULL PRIMARY KEY,
    CBO_NAME nvarchar(200),
    CBO_TYPE_ID int,
    DISTRICT_ID varchar(10),
    Block_ID varchar(10),
    VILLAGE_ID varchar(20),
    FORMATION_DATE varchar(30)
);

CREATE TABLE M_Target (
    dist_code varchar(10) NOT NULL PRIMARY KEY,
    dist_name nvarchar(100),
    Target int
);

CREATE TABLE Mask_entry_info (
    entry_id int IDENTITY(1,1) NOT NULL PRIMARY KEY,
    dist_code varchar(10),
    dist_name nvarchar(100),
    block_code varchar(10),
    block_name nvarchar(100),
    vill_code varchar(20),
    vill_name nvarchar(100),
    cbo_type varchar(10),
    cbo_id nvarchar(200),
    cbo_name nvarchar(200),
    mask_production_date date,
    tot_hh_in_mask_production int,
    tot_mask_production int,
    total_mask_sold int,
    Total_mask_sold_to_PRI int,
    Total_mask_sold_to_Manrega int,
    Total_mask_sold_to_ICDS int,
    payment_received numeric(18,2),
    Total_pmt_Recvd_From_PRI numeric(18,2),
    Total_pmt_Recvd_From_Manrega numeric(18,2),
    Total_pmt_Recvd_From_ICDS numeric(18,2),
    entry_by varchar(50),
    entry_date datetime
);

CREATE TABLE hh_profile_details (
    sl int IDENTITY(1,1) NOT NULL PRIMARY KEY,
    dist_code varchar(10),
    dist_name nvarchar(100),
    block_code varchar(10),
    block_name nvarchar(100),
    is_shg_member varchar(10),
    panchayat_name nvarchar(100),
    village_name nvarchar(100),
    pg_name nvarchar(200),
    pc_name nvarchar(200),
    clf_name nvarchar(200),
    vo_name nvarchar(200),
    shg_name nvarchar(200),
    shg_formation_date varchar(30),
    member_name nvarchar(100),
    hus_name nvarchar(100),
    entry_by varchar(50),
    entry_date datetime
);

CREATE TABLE Mask_demand_table (
    id int IDENTITY(1,1) NOT NULL PRIMARY KEY,
    dist_code varchar(10),
    dist_name nvarchar(100),
    block_code varchar(10),
    block_name nvarchar(100),
    demand_other int,
    demand_pri int,
    demand_mgnrega int,
    entry_by varchar(50),
    entry_date datetime
);
