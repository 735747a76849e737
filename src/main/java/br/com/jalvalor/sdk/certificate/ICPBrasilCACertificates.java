/*
 * Keeps the root and intermediate CA certificates held by each registered CertificatePath's
 * CertificateManager up to date, through one lazily created shared instance. checkNewVersion
 * fetches a published 128-character hash and compares it with the hash the manager last stored.
 * When they differ, or when nothing is stored yet, loadCertificates downloads a zip of
 * certificates or falls back to a bundled zip resource, and the parsed certificates are merged
 * into the manager, which is stored and the path reinitialized. A daemon thread sleeps according
 * to the ScheduleInfo and then rechecks every path in the shared list. loadCertificates sets
 * lastLoadOnline, and checkNewVersion reads it afterwards to decide which hash to record.
 */
package br.com.jalvalor.sdk.certificate;

import strings.StringTable;

import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.sdk.crl.cache.ScheduleInfo;
import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.util.NetUtils;
import br.com.jalvalor.util.libs.DownloadLibs;
import br.com.jalvalor.version.SDKVersion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

public class ICPBrasilCACertificates {

    private final static Logger LOGGER = Logger.getLogger(ICPBrasilCACertificates.class);
    
	/**
	 * Created on the first getInstance call; the update thread also reaches the object through
	 * getInstance.
	 */
	private static ICPBrasilCACertificates instance;
	
	/**
	 * Sets how long the update thread sleeps between checks; startUpdateThread creates a default
	 * one if none was set beforehand.
	 */
	private ScheduleInfo scheduleInfo;
	/**
	 * Used only to round the current time in startUpdateThread: formatting and reparsing drops
	 * whatever fields the pattern leaves out.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(StringTable.get(139));
	private Thread updateThread;
	
	/**
	 * Every path passed to addCertificatePath; the update thread walks this list on each cycle.
	 */
	private ArrayList paths;
	
	/**
	 * Returned by fetchPublishedHash whenever no usable published hash is available, and recorded
	 * as the manager's hash after a bundled load.
	 */
	private String fallbackHash;
	
	/**
	 * Written by loadCertificates: it is true only when the downloaded zip was opened, and false
	 * after any fallback to the bundled file.
	 */
	private boolean lastLoadOnline;

	
	public static ICPBrasilCACertificates getInstance(){
		if (instance==null)
			instance = new ICPBrasilCACertificates();
		return instance;
	}
	
	private ICPBrasilCACertificates(){
		this.paths = new ArrayList();
		this.fallbackHash = (StringTable.get(254785));
	}
	
	/** Adds a certificate path to be revalidated */
	public void addCertificatePath(CertificatePath path){
		//certificate path verification must begins from last version
		checkNewVersion(path);
		//then we start the thread
		if (onlineUpdate && (updateThread == null || !updateThread.isAlive())) startUpdateThread();
		// Added after the first check, so the update thread includes this path from its next cycle
		// onwards.
		this.paths.add(path);
	}
	
	public void setScheduleInfo(ScheduleInfo scheduleInfo) {
		this.scheduleInfo = scheduleInfo;
	}	
	
	public ScheduleInfo getScheduleInfo() {
		return this.scheduleInfo;
	}
	
	/**
	 * Synchronized so that the update thread and direct callers never merge certificates at the
	 * same time. With no stored hash it always loads, online only if the published hash differs
	 * from the fallback. With a stored hash it loads only when the published hash differs from it:
	 * stored H1 and published H2 causes an online load, while published H1 returns false without
	 * loading.
	 */
	public synchronized boolean checkNewVersion(CertificatePath path){
		final CertificateManager certManager = path.getCertManager();
		
		String hash = fetchPublishedHash();
		
		boolean shouldLoad = false;
		boolean online = false;
		if (certManager.getLastICPBrasilPublishHash()==null){
			if ((hash==null || hash.equalsIgnoreCase(fallbackHash))||!onlineUpdate) online = false;
			else online = true;
			shouldLoad = true;
		}
		else{
			if ((hash==null || hash.equalsIgnoreCase(certManager.getLastICPBrasilPublishHash()))||!onlineUpdate) online = false;
			else online = true;
			// When a hash is already stored, an offline or unchanged result means there is nothing
			// new, so nothing is reloaded.
			shouldLoad = online;
		}
		
		if (shouldLoad){
			X509CertificateImpl[] certs = loadCertificates(online);
			if (certs==null || certs.length<=0 ) return false;
			if (certManager==null) return false;

			try {
				// Read once before the loop, so these arrays do not contain certificates added
				// during the loop; duplicates inside the zip were already removed by
				// loadCertificates.
				X509CertificateImpl[] roots = certManager.getCertificates(CertificateManager.ROOT_CA_DOMAIN);
				X509CertificateImpl[] intermediates = certManager.getCertificates(CertificateManager.INTERMEDIATE_CA_DOMAIN);
				
				//now we analyze the certPaths available
				for (int i=0; i<certs.length; i++){
					// A self-signed certificate is treated as a root and stored under its subject
					// common name, unless an equal root is already present.
					if (certs[i].isSelfSign()){
						//we clearly have a root here! just check if we already store it
						boolean canAdd = true;
						for (int m=0; roots!=null && m<roots.length; m++)
							if (certs[i].equals(roots[m])) canAdd = false;
						
						if (canAdd) certManager.setCertificateEntry(CertificateManager.ROOT_CA_DOMAIN, certs[i].getSubject().getFirst(X509Principal.COMMON_NAME), certs[i]);
						
					} else {
						//intermediate: check if we already store it
						boolean canAdd = true;
						for (int m=0; intermediates!=null && m<intermediates.length; m++)
							if (certs[i].equals(intermediates[m])) canAdd = false;
						
						if (canAdd){
							//now we can try to find a certificate with same common name,
							X509CertificateImpl tmp = certManager.getCertificate(CertificateManager.INTERMEDIATE_CA_DOMAIN, certs[i].getSubject().getFirst(X509Principal.COMMON_NAME));
							
							if (tmp==null)
								certManager.setCertificateEntry(CertificateManager.INTERMEDIATE_CA_DOMAIN, certs[i].getSubject().getFirst(X509Principal.COMMON_NAME), certs[i]);
							else{
								//if the the certificates aren't from the same issuer, we maintain the previous one and add the new one with a new name
								if (!tmp.getIssuer().equals(certs[i].getIssuer()))
									certManager.setCertificateEntry(CertificateManager.INTERMEDIATE_CA_DOMAIN, certs[i].getSubject().getFirst(X509Principal.COMMON_NAME)+i, certs[i]);
								
								else if (tmp.getNotBefore().before(certs[i].getNotBefore())){
									//we maintain the most recent
									certManager.deleteEntry(CertificateManager.INTERMEDIATE_CA_DOMAIN, certs[i].getSubject().getFirst(X509Principal.COMMON_NAME));
									// Same issuer and a later notBefore replaces the stored entry;
									// an older or equal notBefore keeps the existing one.
									certManager.setCertificateEntry(CertificateManager.INTERMEDIATE_CA_DOMAIN, certs[i].getSubject().getFirst(X509Principal.COMMON_NAME), certs[i]);
								}
							}
						}
					}
				}
				
				// The fallback hash is recorded after a bundled load, so a later check that
				// succeeds online with a different hash still triggers a reload.
				certManager.setLastICPBrasilPublishHash(lastLoadOnline ? hash : fallbackHash);
				certManager.store();
				
				//now we initialize paths again
				path.initialize();
				return true;

			} catch (Exception e){
				// Any failure while merging or storing ends with a false return.
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * The bytes go through a temporary file because ZipFile reads from a file. Returns null when
	 * no entry parses or on an IOException.
	 */
	private X509CertificateImpl[] loadCertificates(boolean loadOnline){
		try{
			ArrayList loaded = new ArrayList();
			
			//libs file
			byte[] libs = null;
			File temp = File.createTempFile(StringTable.get(253946), StringTable.get(253961));
			ZipFile zip = null;
			lastLoadOnline = loadOnline;
			if (loadOnline){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try{
					NetUtils.dumpURLHC(new URL(StringTable.get(253965)), baos, null, 0);
					libs = baos.toByteArray();
					zip = saveToZip(libs, temp);
				} catch (ByteSourceException e){
					LOGGER.error((StringTable.get(254052))+e.getMessage());
				} catch (Exception e){
					LOGGER.error((StringTable.get(254119)));
				}
			}
			
			//load default otherwise
			if (!loadOnline || zip==null){
				lastLoadOnline = false;
				LOGGER.info((StringTable.get(254190))+SDKVersion.getVersion());
				libs = loadBundledCertificates();
				zip = saveToZip(libs, temp);
			}
			Enumeration en = zip.entries();
			while (en.hasMoreElements()){
				ZipEntry entry = (ZipEntry) en.nextElement();
				if (entry.isDirectory()) continue;
				
				//read the zipped certificate file
				InputStream is = zip.getInputStream(entry);
				ByteArrayOutputStream baos = new ByteArrayOutputStream(65535);
				byte[] buffer = new byte[65535];
				int read = 0;
				// Reads until read returns -1; a read of zero bytes writes nothing and loops
				// again.
				while (read>=0){
					read = is.read(buffer);
					if (read>0){
						baos.write(buffer, 0, read);
					}
				}
				
				byte[] content = baos.toByteArray();
				if (content != null){
					try{
						// Entries that fail to parse are reported and skipped; contains uses the
						// certificate's equals to drop duplicates.
						X509CertificateImpl cert = new X509CertificateImpl(content);
						if (!loaded.contains(cert))
							loaded.add(cert);
					}
					catch(Exception e){
						System.err.println((StringTable.get(254247))+entry.getName());
					}
				}
				baos.close();
			}
			zip.close();
			temp.delete();
			
			if (loaded.size()<=0) return null;
			return (X509CertificateImpl[]) loaded.toArray(new X509CertificateImpl[0]);
		}catch(IOException e){
			LOGGER.warn((StringTable.get(254278)));
			return null;
		}
	}

	/**
	 * Overwrites the temporary file with the bytes and opens it; content that is not a zip makes
	 * the ZipFile constructor throw.
	 */
	private ZipFile saveToZip(byte[] content, File temp) throws FileNotFoundException,
			IOException, ZipException {
		FileOutputStream fos = new FileOutputStream(temp);
		fos.write(content);
		fos.close();
		
		return new ZipFile(temp);
	}
	
	/**
	 * Takes the first 128 characters of the fetched body and upper-cases them. A 130-character
	 * body becomes its first 128 characters; a shorter body, a failed fetch or offline mode yields
	 * the fallback hash.
	 */
	private String fetchPublishedHash(){
		if (!onlineUpdate){
			return fallbackHash;
		}
		//now lets see if we have a new version
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] content = null;
		try{
			NetUtils.dumpURLHC(new URL((StringTable.get(254522))), baos, null, 0);
			content = baos.toByteArray();
		} catch (Exception e){
			LOGGER.error((StringTable.get(254607)));
		}
		if (content==null){
			LOGGER.error((StringTable.get(254657)));
			return fallbackHash;
		}
		String hash = "";
		try {
			// If the charset is unsupported, hash stays empty and the length check below returns
			// the fallback.
			hash = new String(content, StringTable.get(-12376));
		} catch (UnsupportedEncodingException e) { }
		if (hash.length()<128){
			LOGGER.error((StringTable.get(254705)));
			return fallbackHash;
		}
		hash = hash.substring(0, 128);
		return hash.toUpperCase();
	}
	
	/**
	 * Reads the bundled zip resource, looked up relative to DownloadLibs, fully into memory;
	 * returns null when the resource is absent.
	 */
	private byte[] loadBundledCertificates() throws IOException{
		InputStream is = DownloadLibs.class.getResourceAsStream((StringTable.get(254336)));
		if (is!=null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[64535];
			int read = 0;
			while (read>=0){
				read = is.read(buffer);
				if (read>0){
					baos.write(buffer, 0, read);
				}
			}
			return baos.toByteArray();
		}else return null;
	}
	
	/**
	 * When false, fetchPublishedHash returns the fallback, so loads stay offline and
	 * addCertificatePath starts no thread; a thread that is already running keeps its schedule.
	 */
	private boolean onlineUpdate = true;
	public void setOnlineUpdate(boolean online) {
		this.onlineUpdate = online;
	}

	/**
	 * A default schedule first fires three hours after the rounded current time; if parsing fails,
	 * nextTime stays null.
	 */
	private void startUpdateThread(){
		//create a schedule info if we haven't one already
		if (scheduleInfo==null){
			//time offset of 3 hours = 3600sec*3*1000msec
			Date nextTime = null;
			try {
				nextTime = new Date(dateFormat.parse(dateFormat.format(new Date())).getTime()+3600L*3*1000L);
			} catch (ParseException e) {
				//ignored
			}
			scheduleInfo = new ScheduleInfo(0, nextTime);
		}
						
		// The random value and current time make each thread name differ from earlier ones.
		updateThread = new Thread((StringTable.get(254763)) + new Random().nextLong() + System.currentTimeMillis()){
			@Override
			public void run(){
				boolean shouldRun = true;
				while (shouldRun){
					// A wait of zero or less ends the loop, so the thread exits.
					long timeToWait = ICPBrasilCACertificates.getInstance().getScheduleInfo().nextTime();
					if (timeToWait>0){
						try {
							// An interrupt during sleep, such as from closeAllThreads, stops the
							// loop; the checks themselves are not interrupted.
							sleep(timeToWait);
							//call all CertificatePath instance to revalidate
							for (int i=0; i<paths.size(); i++)
								ICPBrasilCACertificates.getInstance().checkNewVersion((CertificatePath)paths.get(i));
							
						} catch (InterruptedException e) {
							//we must stop the loop!
							shouldRun = false;
						}
					}
					else shouldRun = false;
				}
			}
		};
		// Daemon, so a pending sleep does not keep the JVM alive.
		updateThread.setDaemon(true);
		updateThread.start();
	}
	
	public void closeAllThreads(){
		if (updateThread != null) updateThread.interrupt();
	}
	
}
