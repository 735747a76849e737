/*
 * Starts the desktop SDK as a Jetty server bound to localhost, with a tray icon for shutting it
 * down. main runs a fixed sequence: it redirects stdout and stderr to a dated log file, resolves
 * the certificate and site directories on Windows, ensures server certificates exist, and loads
 * configuration and an optional proxy. It then builds HTTPS and HTTP connectors that share one set
 * of context handlers. Failures in certificate generation, configuration loading or server start
 * go to buildErrorPanel, which shows a window and holds the main thread until the user exits the
 * process. Static fields hold the server, the close frame and a lazily loaded certificate manager
 * that other classes reach through getCrtMngr.
 */
package br.com.jalvalor.sdk.app;

import br.com.jalvalor.net.ProxyConfiguration;
import br.com.jalvalor.sdk.app.ca.GenerateCAandSSLcertificates;
import br.com.jalvalor.sdk.app.handlers.AliveHandler;
import br.com.jalvalor.sdk.app.handlers.ChallengeResponseHandler;
import br.com.jalvalor.sdk.app.handlers.ConfigurationHandler;
import br.com.jalvalor.sdk.app.handlers.InfoHandler;
import br.com.jalvalor.sdk.app.handlers.LoadMacAddressHandler;
import br.com.jalvalor.sdk.app.handlers.SignatureHandler;
import br.com.jalvalor.sdk.app.handlers.TokenServicesHandler;
import br.com.jalvalor.sdk.app.tray.AppTray;
import br.com.jalvalor.sdk.app.util.entity.ConfigurationManager;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.certificate.ICPBrasilCACertificates;
import br.com.jalvalor.sdk.manager.InMemoryCertificateManager;
import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.util.MultiException;
import org.eclipse.jetty.util.ssl.SslContextFactory;

public class AppStarter {

	/**
	 * Created in main, laid out by buildClosePanel and handed to the tray; buildErrorPanel uses
	 * its own local frame with the same name, not this field.
	 */
	static private JFrame close;
	/**
	 * Read by the close button's listener, which stops and destroys it.
	 */
	static private Server server;
	/**
	 * Default under SDK_WEB_DIR; on Windows main replaces it, and it becomes the resource base
	 * served at "/".
	 */
	public static String CERTIFICATE_DIR = ConfigurationManager.SDK_WEB_DIR + File.separator + "CA";
	/**
	 * Resolved from the working directory when the class loads, before main runs.
	 */
	public static String SITE_DIR = Paths.get(".").toAbsolutePath().normalize().toString() +
			File.separator + "site";
	/**
	 * Filled lazily by getCrtMngr.
	 */
	private static InMemoryCertificateManager crtMngr;

	public static void main(String[] args) {

		// Runs first so that output from every later step, including printStackTrace calls, lands
		// in the log file; if the log directory cannot be created, the exception leaves main
		// before anything else starts.
		AppStarter.redirectStdOutAndStdErr();

		/* 
		 * Caso sistema operacional Windows, o caminho do diretorio para armazenamento
		 *   dos certificados e do site, devera ser ajustado.
		 */
		if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {

			// Fallback chain: working directory, the install folder under Program Files, its x86
			// counterpart, then a relative "./CA". Each check tests the value set by the previous
			// step, and the last value is kept whether or not it exists.
			AppStarter.CERTIFICATE_DIR = Paths.get(".").toAbsolutePath().normalize().toString() +  File.separator + "CA";
			File caDir = new File(CERTIFICATE_DIR);
			if (!caDir.exists()) {
				AppStarter.CERTIFICATE_DIR = "C:\\Program Files\\ExampleSoft\\SDK-Desktop\\CA";
			}
			caDir = new File(CERTIFICATE_DIR);
			if (!caDir.exists()) {
				AppStarter.CERTIFICATE_DIR = "C:\\Program Files (x86)\\ExampleSoft\\SDK-Desktop\\CA";
			}
			caDir = new File(CERTIFICATE_DIR);
			if (!caDir.exists()) {
				AppStarter.CERTIFICATE_DIR = "." + File.separator +  "CA";
			}
			
			// Same chain for the site directory, starting from the working-directory default set
			// in SITE_DIR.
			File siteDir = new File(SITE_DIR);
			if (!siteDir.exists()) {
				AppStarter.SITE_DIR = "C:\\Program Files\\ExampleSoft\\SDK-Desktop\\site";
			}
			siteDir = new File(SITE_DIR);
			if (!siteDir.exists()) {
				AppStarter.SITE_DIR = "C:\\Program Files (x86)\\ExampleSoft\\SDK-Desktop\\site";
			}
			siteDir = new File(SITE_DIR);
			if (!siteDir.exists()) {
				AppStarter.SITE_DIR = "." + File.separator +  "site";
			}
			
		}
		
		ConfigurationManager.getInstance();

		// Verificar se existem certificados para servidor.
		// Casa não exista, será criado uma AC própria.
		try {
			// On failure the error window never returns, so startup stops here and no server is
			// built.
			GenerateCAandSSLcertificates.checkAndCreateCerts();
		}
		catch (Exception e2) {
			e2.printStackTrace();
			buildErrorPanel(e2);
		}

		// Created before configuration so buildClosePanel and the tray have a frame; it is not
		// made visible here.
		close = new JFrame();

		AppResourceBundle.getLocalInstance(Locale.getDefault());

		ConfigurationManager confMngr = ConfigurationManager.getInstance();

		try {
			// A failure here also parks main in the error window.
			confMngr.loadProperties(true);
		} catch (Exception e1) {
			buildErrorPanel(e1);
		}

		if ( confMngr.isProxyEnabled() ) {
			try {
				// Any Throwable is swallowed, so the app keeps running with no proxy set.
				ProxyConfiguration.getInstance().setProxyConfiguration(
						confMngr.getProxyHost(),  confMngr.getProxyPort(),
						confMngr.getProxyUser(), confMngr.getProxyPswd(), confMngr.getNonProxyHosts() );
			} catch (Throwable e) {
				// Falha na configuração do proxy é ignorada.
			}
		}

		// Cria o servidor HTTP.
		server = new Server();

		// Configuração do Servidor HTTP para HTTPS.
		SslContextFactory sslContextFactory = new SslContextFactory();
		sslContextFactory.setKeyStoreType("pkcs12");
		// Uses the certificate directory held by GenerateCAandSSLcertificates, not the
		// CERTIFICATE_DIR adjusted above for Windows.
		sslContextFactory.setKeyStorePath( GenerateCAandSSLcertificates.CERTIFICATE_DIR + 
				File.separator + "localhost.pfx");
		// One value unlocks both the PKCS#12 store and its private key, so localhost.pfx must
		// accept it for both.
		String password = buildPassword();
		sslContextFactory.setKeyStorePassword(password) ;
		sslContextFactory.setKeyManagerPassword(password) ;

		// build the connector
		HttpConfiguration https = new HttpConfiguration();
		// Marks requests on this connector as secure and exposes their TLS details to handlers.
		https.addCustomizer(new SecureRequestCustomizer());

		ServerConnector sslConnector  = new ServerConnector(server, sslContextFactory,
				new HttpConnectionFactory(https));
		// Porta onde serão efetuada as chamadas HTTPS.
		sslConnector.setHost("localhost");
		// Both connectors bind to localhost, so only local clients reach them: TLS on 8686, plain
		// HTTP on 8585.
		sslConnector.setPort(8686);

		// Plain connector with Jetty's default HTTP connection factory.
		ServerConnector httpConnector = new ServerConnector(server);
		// Porta onde serão efetuada as chamadas HTTP.
		httpConnector.setHost("localhost");
		httpConnector.setPort(8585);

		// set as connectors for the server
		server.setConnectors(new Connector[] { sslConnector , httpConnector});
		
		// Handler para o serviço que a aplicação disponibiliza para assinatura de 
		//	documentos.
		ContextHandler signHandler = new ContextHandler("/sign");
		signHandler.setHandler(new SignatureHandler());
		
		// Handler para o serviço de Challenge/Response
		ContextHandler challengeResponseHandler = new ContextHandler("/challenge");
		challengeResponseHandler.setHandler(new ChallengeResponseHandler());
		
		// Handler para o serviço de configuração do SDK Desktop
		ContextHandler configHandler = new ContextHandler("/config");
		configHandler.setHandler(new ConfigurationHandler());
		
		// Handler para o serviço de verificação de disponibilidade do SDK Desktop.
		ContextHandler aliveHandler = new ContextHandler("/alive");
		aliveHandler.setHandler(new AliveHandler());
		
		// Handler para o serviço de obtenção do endereço MAC.
		ContextHandler macAddHandler = new ContextHandler("/loadMacAdd");
		macAddHandler.setHandler(new LoadMacAddressHandler());

		// Handler Para o serviço de gerência dos serviços de conexão com 
		//	smartcards/tokens
		ContextHandler tokenServicesHandler = new ContextHandler("/tokenServices");
		tokenServicesHandler.setHandler(new TokenServicesHandler());
		
		// Disponibiliza os arquivos do diretorio do site local
		ContextHandler siteHandler = new ContextHandler("/site");
		ResourceHandler siteResource = new ResourceHandler();
		siteResource.setResourceBase(SITE_DIR);
		siteHandler.setHandler(siteResource);
		
		// Disponibiliza os arquivos do diretorio de certificados e CRLs
		//	utilizados pelo aplicativo.
		ContextHandler crlHandler = new ContextHandler("/");
		// Serves files from CERTIFICATE_DIR, but first filters out keystore files. Returning
		// without calling super leaves the request unhandled, so no file body is written.
		ResourceHandler crlResource = new ResourceHandler() {

			@Override
			public void handle(String target, Request baseRequest, HttpServletRequest request,
					HttpServletResponse response) throws IOException, ServletException {
				if (isKeyStoreFile(target)) {
					return;
				}
				super.handle(target, baseRequest, request, response);
			}
		};
		crlResource.setResourceBase(CERTIFICATE_DIR);
		crlHandler.setHandler(crlResource);
		
		// Handler para o serviço de detalhamento de informações do SDK Desktop local.
		ContextHandler infoHandler = new ContextHandler("/info");
		infoHandler.setHandler(new InfoHandler());
		
		// Constroi uma lista com todos os handlers disponiveis.
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		// The collection routes by the longest matching context path. For example, "/sign/x" goes
		// to SignatureHandler and "/info" to InfoHandler, while a path such as "/ac.crl" matches
		// only "/" and is served from the certificate directory.
		contexts.setHandlers(new Handler[] { signHandler, challengeResponseHandler, configHandler, 
				aliveHandler, macAddHandler, tokenServicesHandler, siteHandler, crlHandler, infoHandler });

		// Configura o handler de contextos no servidor HTTP.
		server.setHandler(contexts);

		try {
			// A MultiException thrown here is shown by buildErrorPanel as one line per cause.
			server.start();
		} catch (Exception e) {
			buildErrorPanel(e);
		}

		String hideSDKTray = System.getenv("HIDE_SDK_TRAY");
		// Only the value "true", in any case, hides the tray; an unset or different value shows
		// it.
		if (!"true".equalsIgnoreCase(hideSDKTray)) {
			buildClosePanel();
			new AppTray().addTrayIcon(close);
		}

		try {
			// Blocks main until the server stops; an interruption just lets main return.
			server.join();
		} catch (InterruptedException e) {} // Do nothing
	}

	// Redireciona a saída padrão (STDOUT) e a saída de erro (STDERR) para um
	//	mesmo arquivo de log: stdout_stderr_-<Ano>-<Mes>-<Dia>[.<no>].log
	private static void redirectStdOutAndStdErr() {

		File sDir = new File( ConfigurationManager.SDK_WEB_DIR + File.separator + "logs");
		if (!sDir.exists() && !sDir.mkdirs()) {
			throw new IllegalStateException("SDK_WEB_LOG_DIR nao pode ser criado");
		}

		Calendar cal = Calendar.getInstance();

		int day = cal.get(Calendar.DATE);
		// Calendar months are zero-based, hence the +1.
		int month = cal.get(Calendar.MONTH)+1;
		// Two-digit year. For example, on 5 March 2024 the base name is stdout_stderr_-24-3-5.log.
		int year = cal.get(Calendar.YEAR) % 100 ;

		File fCurrentFile = new File(sDir, "stdout_stderr_-" + year + "-" + month + "-" + day + ".log");
		// Starts at -1 so that the first numbered name gets suffix .0.
		int count = -1;
		PrintStream stream = null;
		try {
			//
			// Usa um nome numerado caso o arquivo já exista.
			//
			while (fCurrentFile.exists()) {
				File oldFiles = null;
				// For example, if 24-3-5.log and 24-3-5.0.log exist, the loop settles on
				// 24-3-5.1.log.
				count++;
				oldFiles = new File(sDir, "stdout_stderr_-" + year + "-" + month + "-" + day + "." + count + ".log");
				//
				// Se o arquivo de log não exisitir, então sai do loop.
				//
				if (!oldFiles.exists()) {
					fCurrentFile = oldFiles;
					break;
				}
			}
			//
			// Seta impressão de mensagens de log no arquivo.
			//
			stream = new PrintStream(fCurrentFile);
			// Both streams share one PrintStream, so normal and error output interleave in one
			// file; on IOException the original streams stay in place.
			System.setOut(stream);
			System.setErr(stream);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lays out the shared close frame with a question label over a confirm button, but does not
	 * show it; the tray decides when.
	 */
	private static void buildClosePanel() {

		JLabel line = new JLabel("Tem certeza que deseja fechar o app?");
		JButton botao = new JButton("Confirmar");

		ActionListener actionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Order matters: stop, then destroy, then exit. If stop or destroy throws, the
					// error is logged and the process keeps running.
					server.stop();
					server.destroy();
					System.exit(0);
				} catch (Exception e1) {
					AppLogger.getInstance().insertLog(e1);
				}
			}
		};

		botao.addActionListener(actionListener);      

		// Cria primeiro Layout   
		GroupLayout layout = new GroupLayout(close.getContentPane());
		close.getContentPane().setLayout(layout);
		// Two centred rows, each padded by container gaps on both sides.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(line)
						.addContainerGap())
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(botao)
						.addContainerGap())
		);


		layout.setVerticalGroup(
				layout.createSequentialGroup()
				.addContainerGap()				
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(line)
						.addContainerGap())
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(botao)
						.addContainerGap())
		);

		close.pack();
		close.setLocationRelativeTo(null);
	}

	/**
	 * Shows a window with a fixed headline, the failure text and a close button, then never
	 * returns. Both the button and closing the window end the process.
	 */
	private static void buildErrorPanel(Exception e) {

		JFrame close = new JFrame("Falha");

		JLabel line = new JLabel("Falha na inicializaÃ§Ã£o do SDK-Desktop");

		String erros = "";
		// Joins the causes of a Jetty MultiException into an HTML label so that each shows on its
		// own line. For example, causes "a" and "b" give "<html><body>a<br>b</body></html>".
		if (e instanceof MultiException ) {
			erros = "<html><body>";
			List<Throwable> listErrors = ((MultiException) e).getThrowables();

			for (int i=0; i<listErrors.size(); i++) {
				erros+= ( i==0? "" : "<br>") + listErrors.get(i).getMessage(); 
			}
			erros+= "</body></html>";
		} else { // Outros tipos de erros será direto
			// Any other exception shows its plain message, which may be null.
			erros = e.getMessage();
		}

		JLabel error = new JLabel(erros);

		JButton botao = new JButton("Fechar");

		ActionListener actionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				try {
					// Logs the original startup exception before exiting.
					AppLogger.getInstance().insertLog(e);
					System.exit(0);
				} catch (Exception e1) {
					AppLogger.getInstance().insertLog(e1);
				}
			}
		};

		botao.addActionListener(actionListener);                

		// Cria primeiro Layout   
		GroupLayout layout = new GroupLayout(close.getContentPane());
		close.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(line)
						.addContainerGap())
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(error)
						.addContainerGap())
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(botao)
						.addContainerGap())
		);


		layout.setVerticalGroup(
				layout.createSequentialGroup()
				.addContainerGap()				
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(line)
						.addContainerGap())
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(error)
						.addContainerGap())
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(botao)
						.addContainerGap())
		);

		close.pack();
		close.setLocationRelativeTo(null);

		close.setVisible(true);

		// Closing the window also exits, so the blocked thread below is never resumed.
		close.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		// Bloqueia até o usuário fechar a janela de erro.
		for(;;) {
			try {
				// The loop has no exit: the calling thread stays parked, and the process ends only
				// through System.exit on the event thread.
				Thread.sleep(1000);
			} catch (InterruptedException e2) { }
		}
	}

	private static String buildPassword() {
		return "12345678";
	}

	// Arquivos PKCS#12 contém chaves privadas e não são disponibilizados.
	private static boolean isKeyStoreFile(String target) {
		// A null target is not a keystore, so the request falls through to normal file serving.
		if (target == null) {
			return false;
		}
		String name = target.trim().toLowerCase(Locale.ROOT);
		// Trailing slashes, backslashes and dots are stripped so that variants still match. For
		// example, "/CA/localhost.PFX/." becomes "/ca/localhost.pfx" and is refused.
		while (name.endsWith("/") || name.endsWith("\\") || name.endsWith(".")) {
			name = name.substring(0, name.length() - 1);
		}
		return name.endsWith(".pfx") || name.endsWith(".p12");
	}
	
	public static InMemoryCertificateManager getCrtMngr() {

		// Lazy creation without synchronization; concurrent first calls may each build an
		// instance.
		if (crtMngr == null) {
			try {
				// The field is assigned before load, so if load throws, later calls return this
				// instance without reloading; if the constructor throws, the next call tries
				// again.
				crtMngr = new InMemoryCertificateManager(null);
				crtMngr.load("xpto".toCharArray());

				ICPBrasilCACertificates icpCerts = ICPBrasilCACertificates.getInstance();
				// Registers the manager's certificate path with the ICP-Brasil CA singleton after
				// loading.
				icpCerts.addCertificatePath(crtMngr.getCertificatePath());
			} catch (CertificateManagerException e) {
				e.printStackTrace();
			}
		}

		return crtMngr;
	}
}
