/*
 * Logs how long two hosts take to answer into a PostgreSQL table. main opens one JDBC connection,
 * counts and prints the rows already stored, then runs 20000 rounds, each calling sendPingRequest
 * once per host and inserting both times as one row before a 100 ms pause. Any exception prints
 * its class and message and ends the process with status 1.
 */
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.ZonedDateTime;
import java.util.concurrent.TimeUnit;

public class insertDataIntoDatabaseServer {
	
		public static void main(String[] args) throws UnknownHostException, IOException{		 
      Connection c = null;
	 		// Setting the db.url system property replaces the default connection URL.
	 		String url = System.getProperty("db.url", "jdbc:postgresql://192.168.178.34:5432/mydb");
      String user = "appuser";
      String password = "";
			long firstPingResponseTime,secondPingResponseTime;
			try{
				Class.forName("org.postgresql.Driver");

      	c = DriverManager.getConnection(url,user,password);

				Statement stmt = c.createStatement();

				ResultSet rset = stmt.executeQuery("SELECT * FROM iplogging;");

				int rowCount = 0;

				// ResultSet has no size, so rows are counted by reading them all; the count is
				// only printed.
				while (rset.next()) {
				    rowCount++;
				}

				System.out.println("Total number of records = " + rowCount);
				
				for(int I = 0 ; I < 20000 ; I++){
					
					// An unreachable host returns 0, so a stored 0 marks a miss, not an instant
					// answer.
					firstPingResponseTime = sendPingRequest("www.first-host.example");
					secondPingResponseTime = sendPingRequest("second-host.example");
					
					stmt.executeUpdate("insert into iplogging(time,restimeneuewerbung,restimetransfluid) values('"+"NOW()"+"'"+","+"'" + firstPingResponseTime+"'"+","+"'"+ secondPingResponseTime+"'"+")");
					TimeUnit.MILLISECONDS.sleep(100);
				}

				rset.close();
				stmt.close();
				c.close();				    	
			}catch(Exception e){
				System.err.println(e.getClass().getName()+": "+e.getMessage());
				System.exit(1);
			}
				    	
			
		}
		
		// Returns the time in milliseconds the host took to be reached, or 0 if it was not reachable within 50 ms.
		public static long sendPingRequest(String host) 
				  throws UnknownHostException, IOException{ 		     
				    // The start time is taken before the name lookup, so the result includes DNS
				    // resolution as well as the reachability check.
				    long startMillis = ZonedDateTime.now().toInstant().toEpochMilli();		    
				    InetAddress address = InetAddress.getByName(host); 				    
				    if (address.isReachable(50)){
				      long responseTime = ZonedDateTime.now().toInstant().toEpochMilli()-startMillis;
				      System.out.println(host + "  "+responseTime);
				    return responseTime;
				    }
				    else{ 
				      System.out.println("Sorry ! We can't reach to this host");
				    return 0; 
				    } 
				  } 

}
