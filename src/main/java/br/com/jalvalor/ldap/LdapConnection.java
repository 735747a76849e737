package br.com.jalvalor.ldap;

import StringDecoder.StringTable;

import br.com.jalvalor.misc.Tools;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.apache.log4j.Category;

/**
 * Representa uma conexao de diretorio LDAP
 * aberto, ou seja, autenticado no mesmo.
 * 
 * Usada por LdapOperation para efetivamente
 * executar uma operacao no diretorio.
 * 
 */
public class LdapConnection
{
  private static final Category logger = Category.getInstance(LdapConnection.class.getName());
  
  private String url;
  private String baseDN;
  private int port;
  private DirContext dirContext;
  private boolean closed = false;

  /**
   * Construtor de conveniencia: usa uma porta padrao.
   * 
   * @param aHost o nome do host.
   * @param aBaseDN base dn, operaçoes devem ser sob este dn.
   * @param aBindMethod o metodo de autenticacao usado,
   * que determina a porta.
   */
  public LdapConnection(final String aHost, final String aBaseDN, final LdapBindMethod aBindMethod)
      throws LdapException
  {
    // Port 0 means "use the default port of the bind method".
    this(aHost, 0, aBaseDN, aBindMethod);
  }

  /**
   * Construtor de conveniencia: usa uma porta padrao.
   * 
   * @param aHost o nome do host.
   * @param aBindMethod o metodo de autenticacao usado,
   * que determina a porta.
   */
  public LdapConnection(final String aHost, final LdapBindMethod aBindMethod)
      throws LdapException
  {
    this(aHost, 0, null, aBindMethod);
  }

  /**
   * Construtor que usa uma porta TCP dada. 
   * 
   * @param aHost DNS ou IP em que atende o diretório.
   * @param aPort porta TCP do diretório; se nao for positiva,
   * usa a porta padrao do método de autenticação.
   * @param aBindMethod o método de autenticação LDAP
   */
  public LdapConnection(final String aHost, final int aPort, final LdapBindMethod aBindMethod)
      throws LdapException
  {
    this(aHost, aPort, null, aBindMethod);
  }

  /**
   * Conecta-se a um diretorio dado em um host:porta
   * específicos, com o método de autenticação dado.
   * 
   * @param aHost DNS ou IP em que atende o diretório.
   * @param aPort porta TCP do diretório; se nao for positiva,
   * usa a porta padrao do método de autenticação.
   * @param aBaseDN base dn, operaçoes devem ser sob este dn.
   * @param aBindMethod o método de autenticação LDAP.
   */
  public LdapConnection(final String aHost, final int aPort, final String aBaseDN, final LdapBindMethod aBindMethod)
      throws LdapException
  {
    url = aHost;
    port = aPort;
    baseDN = aBaseDN;
    if(logger.isDebugEnabled())
    {
        logger.debug(StringTable.decode(-11417)+this+StringTable.decode(-11396)+aBindMethod+StringTable.decode(-11383)+aPort);
    }
    Hashtable<String, String> debugEnv = new Hashtable<String, String>();
    debugEnv.put(StringTable.decode(-11376), StringTable.decode(-11348));

    int realPort = aPort;
    // A non-positive port is replaced by the bind method's default; if that is also non-positive,
    // the URL carries no port.
    if (realPort <= 0)
    {
      realPort = aBindMethod.getDefaultPort();
      logger.debug(StringTable.decode(-11315) + realPort);
    }
    // The base DN is added to the provider URL, so relative DNs given to operations resolve under
    // it.
    String providerUrl = StringTable.decode(-11301) + aHost + (realPort > 0 ? StringTable.decode(1359) + realPort : "") + StringTable.decode(2935)
	+ (baseDN != null ? baseDN : "");
    debugEnv.put(StringTable.decode(-11293), providerUrl);
    
    // The bind method fills its entries last, so it can override the entries set above.
    aBindMethod.fillEnv(debugEnv);

    if(logger.isDebugEnabled())
    {
        logger.debug(StringTable.decode(-11268)+describeEnv(debugEnv));
    }
    try
    {
      // The context is opened here, so a failed connect or bind surfaces from the constructor as
      // LdapException.
      this.dirContext = new InitialDirContext(debugEnv);
    }
    catch(NamingException exc)
    {
      throw new LdapException(StringTable.decode(-11247), exc);
    }
  }

  
  /**
   * Executa a operacao dada no diretorio.
   * 
   * @param aOperation a operacao que sera efetivamente executada.
   * @return o resultado da operacao.
   * @throws LdapException em caso de falha.
   */
  public LdapResult execute(final LdapOperation aOperation) throws LdapException
  {
    if(logger.isDebugEnabled()) logger.debug(StringTable.decode(-11507) + aOperation);
    // The operation is logged before the closed check, so calls made after close are logged too.
    if (closed)
    {
      throw new LdapException(StringTable.decode(-11485));
    }
    try
    {
      return aOperation.executeOperation(this.dirContext);
    }
    catch (NamingException exc)
    {
      throw new LdapException(StringTable.decode(-11459), exc);
    }
  }

  /**
   * Fecha a conexao com o servidor do diretorio.
   */
  public void close() throws LdapException
  {
    try
    {
      this.dirContext.close();
      // closed is set only if close succeeds; after a failure, execute still accepts operations.
      closed = true;
    }
    catch (NamingException exc)
    {
      throw new LdapException(StringTable.decode(-11571), exc);
    }
  }

  /**
   * @return se a conexao foi fechada.
   */
  public boolean isClosed()
  {
    return closed;
  }
  
  public String toString()
  {
      StringBuffer sb = new StringBuffer();
      this.toString(sb, "");
      return sb.toString();
  }
  
  /**
   * Descreve internamente a conexao com o diretorio. 
   */
  public void toString(StringBuffer sb, String tab)
  {
    sb.append(StringTable.decode(2032) + tab + StringTable.decode(-11653));
    sb.append(tab + StringTable.decode(-11636) + this.url);
    sb.append(tab + StringTable.decode(-11628) + (this.port > 0 ? port+"" : StringTable.decode(-11620)) + StringTable.decode(2032));
    sb.append(tab + StringTable.decode(-11610) + (this.baseDN != null ? baseDN : StringTable.decode(-11599)) + StringTable.decode(2032));
    sb.append(tab + StringTable.decode(-11592) + (closed ? StringTable.decode(-11583) : StringTable.decode(-11576)) + StringTable.decode(2032));
    sb.append(tab + StringTable.decode(2270));
  }
  
  /**
   * Converte as entradas "env" passadas para o JNDI numa String.
   * @param env
   * @return descrição do ambiente para a conexao.
   */
  private static String describeEnv(Hashtable env)
  {   
    StringBuffer result = new StringBuffer(StringTable.decode(-11216));
    
    for (Iterator iter=env.entrySet().iterator(); iter.hasNext(); )
    {
      Map.Entry entry = (Map.Entry) iter.next();
      String name = (String) entry.getKey();
      Object value = entry.getValue();
      
      // Values must be non-null, or getClass throws NullPointerException.
      String className = value.getClass().getName();
      int pos = className.lastIndexOf('.');
      if (pos >= 0)
	className = className.substring(pos+1);
      
      result.append(StringTable.decode(8593) + name + StringTable.decode(-11194) + className + StringTable.decode(-11712) + 
		    Tools.indent(value.toString(), StringTable.decode(2060)) + StringTable.decode(2032)); 
    }
    
    result.append(StringTable.decode(2270));
    return result.toString();
  }
}
