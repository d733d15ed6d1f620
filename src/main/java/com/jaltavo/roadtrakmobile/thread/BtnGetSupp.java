/*
 * Refreshes the device's local copies of company details, drivers, vehicles, EWC codes, products
 * and the walkaround checklist from the back end, then reports whether the refresh succeeded. When
 * the config marks a MySQL connection, each table is read through one MysqlManager in its own try
 * block. Otherwise the same tables arrive as XML Documents from ResourceManager.getDb().query. In
 * both modes a table's SQLite rows are deleted only after its query returned data, and drivers and
 * vehicles are also rebuilt in the ResourceManager lists. handler finally receives the chosen
 * message code with the fetched flag as obj.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.roadtrakmobile.configuration.Program;
import com.jaltavo.roadtrakmobile.handlers.MysqlManager;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.AddItemTable;
import com.jaltavo.roadtrakmobile.tables.CodesTable;
import com.jaltavo.roadtrakmobile.tables.CompanyTable;
import com.jaltavo.roadtrakmobile.tables.DriversTable;
import com.jaltavo.roadtrakmobile.tables.ParamsTable;
import com.jaltavo.roadtrakmobile.tables.SettingsTable;
import com.jaltavo.roadtrakmobile.tables.VehicleTable;
import com.jaltavo.roadtrakmobile.tables.WalkaroundChecklistItems;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.w3c.dom.Document;

public class BtnGetSupp extends Thread {
	private Context context;
	private ParamsTable config;
	private SettingsTable settings;
	private Handler handler;
	/**
	 * The code the result is sent with: 2 by default, or the code given to the second constructor.
	 */
	private int message;
	
	public BtnGetSupp(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
		// Captured at construction: the MySQL connection is opened with this config, and the terms
		// are written into this settings object. The mode check in run reads ResourceManager
		// again.
		this.config = ResourceManager.getConfig();
		this.settings = ResourceManager.getSettings();
		message = 2;
	}
	
	public BtnGetSupp(Context context, Handler handler, int code){
		this(context, handler);
		this.message = code;
		
	}

	@Override
	public void run() {
		// Starts true and becomes false when any of the five table steps fails; checklist and
		// terms errors do not change it.
		boolean fetched = true;
		if(ResourceManager.getConfig().isMysql()){
			
			// One connection serves all five MySQL queries and is closed after the last of them.
			MysqlManager manager = new MysqlManager(config);
			
			
			try {
				//write supporting data
				String query = 	"SELECT COMPANY, ADDRESS_1, ADDRESS_2, ADDRESS_3, ADDRESS_4,"
						+ "POSTCODE, PHONE, MOBILE, VATREGNO, LOGO, TERMS FROM SETUP";
				
				// requireNonNull turns a null result into an exception, so a failed query jumps to
				// the catch before deleteCompanyDetails and the stored company rows stay. An error
				// partway through the loop leaves only the rows added so far.
				ResultSet result = Objects.requireNonNull(manager.query(query));
				ResourceManager.getDb().sqlite().deleteCompanyDetails();
				
				while(result.next()){
					CompanyTable ct = new CompanyTable(
							result.getString("COMPANY"),
							result.getString("ADDRESS_1"),
							result.getString("ADDRESS_2"),
							result.getString("ADDRESS_3"),
							result.getString("ADDRESS_4"),
							result.getString("POSTCODE"),
							result.getString("PHONE"),
							result.getString("MOBILE"),
							result.getString("VATREGNO"),
							result.getBytes("LOGO"),
							result.getString("TERMS")
							);
					
					ResourceManager.getDb().sqlite().addCompanyDetails(ct);
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				fetched = false;
			}
			
			try {
				String query = "SELECT DRIVERNAME,MOBILE, LICENCE, IMEI, EMAIL, RESOURCEID, VEHICLEREG FROM DRIVER";
				ResultSet result = Objects.requireNonNull(manager.query(query));
				ResourceManager.getDb().sqlite().deleteAllDrivers();
				// The in-memory list is replaced, not cleared, and filled in step with the SQLite
				// inserts, so both hold the same drivers once the loop ends.
				ResourceManager.setDrivers( new ArrayList<DriversTable>());
				
				
				while(result.next()){
					
					DriversTable drivers = new DriversTable(
							result.getString("DRIVERNAME"),
							result.getString("MOBILE"),
							result.getString("LICENCE"),
							result.getString("IMEI"),
							result.getString("EMAIL"),
							ResourceManager.getDb().parseInt(result.getString("RESOURCEID")),
							result.getString("VEHICLEREG")
						);
					
					ResourceManager.getDrivers().add(drivers);
					//SAVE IN SQLITE
					ResourceManager.getDb().sqlite().addDriver(drivers);
				}
				
			
			} catch (Exception e) {
				e.printStackTrace();
				fetched = false;
			}
			
			try {
				String query = "SELECT RESOURCEID, RESOURCECOLOUR, RESOURCENAME, MOBILE, VEHICLEREG,"
						+ " TAREWGT, DEFDRV, MOTEXP, INSEXP, TACHEXP,TAXEXP, CHARGECOMP, DEPCODE, MPG, IMEI FROM VEHICLE";
				
				ResultSet result = Objects.requireNonNull(manager.query(query));
				ResourceManager.getDb().sqlite().deleteAllVehicles();
				ResourceManager.setVehicles( new ArrayList<VehicleTable>());
				
				
				
				while(result.next()){
					
					VehicleTable vehicle = new VehicleTable(ResourceManager.getDb().parseInt( 
								result.getString("RESOURCEID")),
								result.getString("RESOURCECOLOUR"),
								result.getString("RESOURCENAME"),
								result.getString("MOBILE"),
								result.getString("VEHICLEREG"),
								result.getString("TAREWGT"),
								result.getString("DEFDRV"),
								result.getString("MOTEXP"),
								result.getString("INSEXP"),
								result.getString("TACHEXP"),
								result.getString("CHARGECOMP"),
								result.getString("DEPCODE"),
								result.getString("MPG"),
								result.getString("IMEI")
							);
					
					
					ResourceManager.getVehicles().add(vehicle);
					
					ResourceManager.getDb().sqlite().addVehicle(vehicle);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				fetched = false;
			}
			
			
			
			try {
				// A non-empty code prefix filters codes by their leading characters: prefix 17
				// gives "WHERE CODE LIKE '17%'", with any quotes in the prefix doubled. An empty
				// prefix loads every code.
				String codesQuery = 
						(!ResourceManager.getSettings().getCode_prefix().equals(""))?
						"SELECT * FROM EWCCODES WHERE CODE LIKE '"+String.valueOf(ResourceManager.getSettings().getCode_prefix()).replace("'", "''")+"%'":
							"SELECT * FROM EWCCODES"
							;
				
				ResultSet result = Objects.requireNonNull(manager.query(codesQuery));
				ResourceManager.getDb().sqlite().deleteAllCodes();
				
				
				while(result.next()){
					
					// Codes from the server carry only a code and a description; the remaining
					// three fields start as "", 0 and 0.0.
					CodesTable ewc = new CodesTable(
							result.getString("CODE"),
							result.getString("DESCRIPTION"),
							"",
							0,
							0.0
					);
					
					ResourceManager.getDb().sqlite().addCode(ewc);
				}
				
			
			} catch (Exception e) {
				e.printStackTrace();
				fetched = false;
			}
			
			try {
				// The four column names depend on the program. ROADTRAK reads PRODCODE, SALEPRICE,
				// NOMINALCODE and UNITSALE, and any other program reads CODE, ACCPRICE, NOMINAL
				// and UNIT. The same variables are used to read each row, so the query and the
				// reads always name the same columns.
				String code = (ResourceManager.getProgram().equals(Program.ROADTRAK))?
						"PRODCODE":
							"CODE";
				
				String accprice = (ResourceManager.getProgram().equals(Program.ROADTRAK))?
						"SALEPRICE":
							"ACCPRICE";
				
				String nominal = (ResourceManager.getProgram().equals(Program.ROADTRAK))?
						"NOMINALCODE":
							"NOMINAL";
				
				String unit = (ResourceManager.getProgram().equals(Program.ROADTRAK))?
						"UNITSALE":
							"UNIT";
				
				String query = 
						"SELECT " +code+", DESCRIPTION, "+accprice+", "+nominal+", "+unit+" FROM PRODUCT";
				
				ResultSet result = Objects.requireNonNull(manager.query(query));
				ResourceManager.getDb().sqlite().deleteAllAddItems();
				
				while(result.next()){
					
					// Products get "-1" and "0" as their first and third fields, and the price is
					// parsed from its text by parseDouble.
					AddItemTable product = new AddItemTable(
							"-1",
							result.getString("DESCRIPTION"),
							"0",
							result.getString(code),
							ResourceManager.getDb().parseDouble(result.getString(accprice)),
					result.getString(nominal),
					result.getString(unit)
					);
					
					// An empty nominal falls back to 4010 and an empty unit to Each before the row
					// is stored.
					if(product.getNominal().equals(""))
						product.setNominal("4010");
					if(product.getUnit().equals(""))
						product.setUnit("Each");
					
					ResourceManager.getDb().sqlite().addAddItem(product);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				fetched = false;
			}
			
			// Reached after all five steps even when some failed, since each step catches its own
			// exception.
			manager.close();
		
			
			
		}else{
			
			
			
		
			//get supporting data
			String query = 	"SELECT COMPANY, ADDRESS_1, ADDRESS_2, ADDRESS_3, ADDRESS_4,"
					+ "POSTCODE, PHONE, MOBILE, VATREGNO FROM SETUP";
			
			// Without MySQL the SETUP query leaves out LOGO and TERMS, so company rows get a null
			// logo and empty terms below.
			Document doc = ResourceManager.getDb().query(query);
			
			// A null Document marks a failed request: fetched becomes false and the stored company
			// rows are kept, because the delete happens only inside this branch.
			if(doc!=null){
				ResourceManager.getDb().sqlite().deleteCompanyDetails();
				ArrayList<HashMap<String, String>> company = ResourceManager.getDb().getList(doc);
				
				if(company.size()>0)
					for(HashMap<String, String> map: company){
						CompanyTable ct = new CompanyTable(
							map.get("COMPANY"),
							map.get("ADDRESS_1"),
							map.get("ADDRESS_2"),
							map.get("ADDRESS_3"),
							map.get("ADDRESS_4"),
							map.get("POSTCODE"),
							map.get("PHONE"),
							map.get("MOBILE"),
							map.get("VATREGNO"),
							null,
							""							
						);
						ResourceManager.getDb().sqlite().addCompanyDetails(ct);
					}
				
				
			}else{
				fetched = false;
			}
			
			
			
			// Drivers, vehicles, codes and products follow the same pattern: delete and refill
			// only on a non-null Document, otherwise flag the failure.
			query = "SELECT * FROM DRIVER";
			doc = ResourceManager.getDb().query(query);
			if(doc!=null){
				ResourceManager.getDb().sqlite().deleteAllDrivers();
				ResourceManager.setDrivers( new ArrayList<DriversTable>());

				ArrayList<HashMap<String, String>> drivers = ResourceManager.getDb().getList(doc);
				
				if(drivers.size()>0)
					for(HashMap<String, String> map: drivers){
						DriversTable driver = new DriversTable(
								map.get("DRIVERNAME"),
								map.get("MOBILE"),
								map.get("LICENCE"),
								map.get("IMEI"),
								map.get("EMAIL"),
								ResourceManager.getDb().parseInt(map.get("RESOURCEID")),
								map.get("VEHICLEREG")
							);
						
						ResourceManager.getDrivers().add(driver);
						//SAVE IN SQLITE
						ResourceManager.getDb().sqlite().addDriver(driver);
					}
				
			}else{
				fetched = false;
			}
			
			query = "SELECT * FROM VEHICLE";
			doc = ResourceManager.getDb().query(query);
			if(doc!=null){
				ResourceManager.getDb().sqlite().deleteAllVehicles();
				ResourceManager.setVehicles( new ArrayList<VehicleTable>());

				ArrayList<HashMap<String, String>> vehicles = ResourceManager.getDb().getList(doc);
				
				if(vehicles.size()>0)
					for(HashMap<String, String> map: vehicles){
						VehicleTable vehicle = new VehicleTable(
								ResourceManager.getDb().parseInt( 
										map.get("RESOURCEID")),
										map.get("RESOURCECOLOUR"),
										map.get("RESOURCENAME"),
										map.get("MOBILE"),
										map.get("VEHICLEREG"),
										map.get("TAREWGT"),
										map.get("DEFDRV"),
										map.get("MOTEXP"),
										map.get("INSEXP"),
										map.get("TACHEXP"),
										map.get("CHARGECOMP"),
										map.get("DEPCODE"),
										map.get("MPG"),
										map.get("IMEI")
									);
						
						ResourceManager.getVehicles().add(vehicle);
						//SAVE IN SQLITE
						ResourceManager.getDb().sqlite().addVehicle(vehicle);
					}						
			}else{
				fetched = false;
			}
			
			

			String codesQuery = 
					(!ResourceManager.getSettings().getCode_prefix().equals(""))?
					"SELECT * FROM EWCCODES WHERE CODE LIKE '"+String.valueOf(ResourceManager.getSettings().getCode_prefix()).replace("'", "''")+"%'":
						"SELECT * FROM EWCCODES"
						;
			
			doc = ResourceManager.getDb().query(codesQuery);
			
			if(doc!=null){
				ResourceManager.getDb().sqlite().deleteAllCodes();
				
				ArrayList<HashMap<String, String>> ewccodes = ResourceManager.getDb().getList(doc);
				
				if(ewccodes.size()>0)
					for(HashMap<String, String> map: ewccodes){
						
						CodesTable ewc = new CodesTable(
								map.get("CODE"),
								map.get("DESCRIPTION"),
								"",
								0,
								0.0
						);
						
						ResourceManager.getDb().sqlite().addCode(ewc);
					}
			}else{
				fetched = false;
			}
			
			String code = (ResourceManager.getProgram().equals(Program.ROADTRAK))?
					"PRODCODE":
						"CODE";
			
			String accprice = (ResourceManager.getProgram().equals(Program.ROADTRAK))?
					"SALEPRICE":
						"ACCPRICE";
			
			String nominal = (ResourceManager.getProgram().equals(Program.ROADTRAK))?
					"NOMINALCODE":
						"NOMINAL";
			
			String unit = (ResourceManager.getProgram().equals(Program.ROADTRAK))?
					"UNITSALE":
						"UNIT";
			
			// Column names are chosen as in the MySQL branch, and rows are read back through the
			// same variables used as map keys.
			String queryStmt = 
					"SELECT " +code+", DESCRIPTION, "+accprice+", "+nominal+", "+unit+" FROM PRODUCT";
			
			
			doc = ResourceManager.getDb().query(queryStmt);
			
			if(doc!=null){
				ResourceManager.getDb().sqlite().deleteAllAddItems();
				ArrayList<HashMap<String, String>> prods = ResourceManager.getDb().getList(doc);
				
				if(prods.size()>0)
					for(HashMap<String, String> map: prods){
						
						AddItemTable product = new AddItemTable(
								"-1",
								map.get("DESCRIPTION"),
								"0",
								map.get(code),
								ResourceManager.getDb().parseDouble(map.get(accprice)),
						map.get(nominal),
						map.get(unit)
						);
						
						if(product.getNominal().equals(""))
							product.setNominal("4010");
						if(product.getUnit().equals(""))
							product.setUnit("Each");
						
						ResourceManager.getDb().sqlite().addAddItem(product);
					}
				
			}else{
				fetched = false;
			}
			
			

			
			
		}
		
		// the walkaround's checklist comes from the engine's "fdb" target in both modes
		try{
			// The checklist is fetched only when none is stored locally, so an existing one
			// survives a refresh. Submitting a walkaround clears it, which lets the next refresh
			// load a fresh copy.
			if(ResourceManager.getDb().sqlite().getAllChecklistItems().size()==0){
				
				String query = "SELECT * FROM CHECKLIST";
				
				
				Document doc = ResourceManager.getDb().query(query, "fdb");
				
				if(doc!=null){
					
					ArrayList<HashMap<String, String>> items = ResourceManager.getDb().getList(doc);
					
					if(items.size()>0)
						for(HashMap<String, String> map: items){
							// DEFAULTVALUE words become stored codes: BLANK to -1, FAIL to 0,
							// ADVISORY to 1, PASS to 2; any other text is stored unchanged. A
							// missing DEFAULTVALUE throws, and the catch below skips the rest of
							// the load.
							String value = map.get("DEFAULTVALUE");
							if(value.equals("BLANK"))
								value = "-1";
							else if(value.equals("FAIL"))
								value = "0";
							else if(value.equals("PASS"))
								value = "2";
							else if(value.equals("ADVISORY"))
								value = "1";
							// ITEMID is parsed to an int, and each item starts with 0 as its first
							// field and "", null and false as its last three.
							WalkaroundChecklistItems item = new WalkaroundChecklistItems(
									0,
									ResourceManager.getDb().parseInt(map.get("ITEMID")),
									map.get("ITEMNAME"),
									value,
									"",
									null,
									false		
									);
							
							ResourceManager.getDb().sqlite().addChecklistItem(item);
								
						}
					
				}
			}
				
		}catch(Exception ex){
			// A checklist failure is only logged; it does not change fetched.
			ex.printStackTrace();
		}
		
		try{
			// an unreachable engine gives no terms, so the stored ones stay
			if(!ResourceManager.getConfig().isMysql() && fetched)
				settings.setTerms(ResourceManager.getDb().getTerms());
				
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		// obj carries the fetched Boolean, so the receiver can tell a full refresh from one where
		// some table failed.
		Message msg = handler.obtainMessage(message);
		msg.obj = fetched;
		
		handler.sendMessage(msg);
	}
	
	
	

}
