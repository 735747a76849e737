package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Map;

/**
 * Base for one named input parameter: a subclass sets parameterName in its constructor, and
 * processParameter reads that key from the map and stores the result in value. The helpers below
 * all return null when the key is absent, and the value stays null until processed or set.
 */
public abstract class Param<T> {

    protected String parameterName;
    protected T value;
    
    /**
     * Retorna o nome do parâmetro a ser processado.
     */
    public String getParameterName()
    {
        return this.parameterName;
    }

    /**
     * Retorna o valor do parâmetro processado.
     */
    public T getValue()
    {
        return value;
    }
    
    /**
     * Define o valor do parâmetro para um determinado valor arbitrário (útil nos casos onde o
     *  parâmetro não deve ler o dado informado no applet via HTML e sim ter um valor fixo)
     */
    public void setValue(T value)
    {
        this.value = value;
    }
    
    /**
     * Processa o parâmetro de acordo com a implementação de cada parâmetro.
     * @param params Map com todos os parâmetros passados no applet.
     * @throws NoParameterException Uma exceção indicando que um parâmetro não foi informado no
     *  applet, ou seja, a tag PARAM correspodente não foi preenchida no HTML. Esta exceção só é
     *  lançada em processadores que exijam que o seu parâmetro seja preenchido.
     * @throws InvalidParameterException Uma exceção indicando que um parâmetro não está de acordo
     *  com a especificação esperada.
     */
    public abstract void processParameter (Map<String, String> params)
        throws NoParameterException, InvalidParameterException;


    /**
     * Obtém na tabela um parâmetro inteiro, não requerido.
     * Subclasses devem utilizar para obter parâmetros 'personalizados' neste formato.
     * @param params Mapa que contém parâmetros.
     * @return O parâmetro descrito ou null se nenhum parâmetro foi informado.
     * @throws InvalidParameterException Se o parâmetro informado não é inteiro.
     */
    protected Integer processIntegerParameter (Map<String, String> params)
        throws InvalidParameterException
    {
        AppResourceBundle bundle = AppResourceBundle.getInstance();
        // A missing key yields null; an empty string reaches the Integer constructor and is
        // reported as not an integer.
        String integer = params.get(this.parameterName);
        if (integer == null)
            return null;
        try{
            // Accepts an optional sign and decimal digits only; for example "12" gives 12, while
            // "1.5", " 12" or a value beyond the int range is rejected as NOT_AN_INTEGER.
            return new Integer (integer);
        }catch (NumberFormatException e){
            throw new InvalidParameterException (parameterName, bundle.getString("NOT_AN_INTEGER"));
        }
    }
    
    /**
     * Obtém na tabela um parâmetro inteiro requerido.
     * Subclasses devem utilizar para obter parâmetros 'personalizados' neste formato.
     * @param params Mapa que contém parâmetros.
     * @return O parâmetro descrito ou null se nenhum parâmetro foi informado.
     * @throws InvalidParameterException Se o parâmetro informado não é inteiro.
     */
    protected Integer processRequiredIntegerParameter (Map<String, String> params)
        throws NoParameterException, InvalidParameterException
    {
        String integer = params.get(this.parameterName);
        // An absent key returns null here, the same as the optional variant, and no
        // NoParameterException is raised even though one is declared.
        if (integer == null)
            return null;

        return processIntegerParameter(params);
    }

    protected String processRequiredStringParameter (Map<String, String> params)
        throws NoParameterException
    {
        String arg = params.get(this.parameterName);
        // An absent key gives null and an empty string passes through unchanged, so callers must
        // check for the empty case themselves, as ParamChallenge does.
        if (arg == null)
            return null;

        return arg;
    }

    /**
     * Obtém um parâmetro informado como URL na tabela.
     * Subclasses devem utilizar este método para obter parâmetros 'personalizados'
     *  no formato de URL.
     * @param params Mapa que contém parâmetros.
     * @return O parâmetro descrito ou null se o parâmetro não foi informado.
     * @throws InvalidParameterException Se o parâmetro descrito é inválido.
     */
    protected URL processURLParameter (Map<String, String> params)
        throws InvalidParameterException
    {
        AppResourceBundle bundle = AppResourceBundle.getInstance();
        String urlString = params.get(this.parameterName);
        if (urlString == null)
            return null;
        try{
        	urlString = urlString.replaceAll(" ", "%20");
        	urlString = urlString.replaceAll("%3A", ":");
        	urlString = urlString.replaceAll("%2F", "/");
            // URL parsing only checks for a known protocol and basic form; nothing is resolved or
            // contacted here.
            return new URL (urlString);
        } catch (MalformedURLException e) {
            throw new InvalidParameterException (parameterName, bundle.getString("INVALID_URL"));
        }
    }
    
    /**
     * Obtém um parâmetro requerido informado como URL na tabela.
     * Subclasses devem utilizar este método para obter parâmetros 'personalizados'
     *  no formato de URL. 
     * @param params Mapa que contém parâmetros.
     * @return O parâmetro descrito ou null se o parâmetro não foi informado.
     * @throws InvalidParameterException Se o parâmetro descrito é inválido.
     */
    protected URL processRequiredURLParameter (Map<String, String> params)
        throws NoParameterException, InvalidParameterException
    {
        String urlString = params.get(this.parameterName);
        // As with the other required helpers, an absent key returns null rather than raising
        // NoParameterException.
        if (urlString == null)
            return null;

        return processURLParameter(params);
    }
    
    /**
     * Obtém na tabela um parâmetro booleano.
     * Subclasses devem utilizar este método para obter parâmetros 'personalizados'
     *  no formato de booleano.
     * @param params Mapa que contém parâmetros.
     * @return O parâmetro descrito ou null se o parâmetro não foi informado.
     * @throws InvalidParameterException Se o parâmetro descrito é inválido.
     */
    protected Boolean processBooleanParameter (Map<String, String> params)
        throws InvalidParameterException
    {
        AppResourceBundle bundle = AppResourceBundle.getInstance();
        String boo = params.get(this.parameterName);
        if (boo == null)
            return null;

        // Only "true" or "false" in any letter case are accepted; values like "1", "yes" or an
        // empty string raise NOT_A_BOOLEAN.
        if (boo.equalsIgnoreCase(Boolean.TRUE.toString()))
            return new Boolean(true);
        else if (boo.equalsIgnoreCase(Boolean.FALSE.toString()))
            return new Boolean(false);

        throw new InvalidParameterException (parameterName, bundle.getString("NOT_A_BOOLEAN"));
    }

    /**
     * Obtém na tabela um parâmetro flutuante.
     * Subclasses devem utilizar para obter parâmetros 'personalizados' neste formato.
     * @param params Mapa que contém parâmetros.
     * @return O parâmetro descrito ou null se nenhum parâmetro foi informado.
     * @throws InvalidParameterException Se o parâmetro informado não é um número flutuante.
     */
    protected Float processFloatParameter (Map<String, String> params)
        throws InvalidParameterException
    {
        AppResourceBundle bundle = AppResourceBundle.getInstance();
        String floatNumber = params.get(this.parameterName);
        if (floatNumber == null)
            return null;
        try{
            // Float parsing trims surrounding whitespace and accepts forms like "2.5", "1e3" or
            // "NaN", so callers needing a finite range must check it themselves.
            return new Float (floatNumber);
        }catch (NumberFormatException e){
            throw new InvalidParameterException (parameterName, bundle.getString("NOT_A_FLOAT"));
        }
    }
    
    /**
     * Looks up the message by errorMsgId and fills its placeholders with msgParams via
     * MessageFormat; for example a pattern "{0} must be below {1}" with {"width", 100} gives
     * "width must be below 100". This method always throws.
     */
    protected void throwInvalidParameterExceptionWithFormatting (String paramName, 
                                                                 String errorMsgId,
                                                                 Object[] msgParams)
        throws InvalidParameterException
    {
        AppResourceBundle bundle = AppResourceBundle.getInstance();
        String errorMsg = MessageFormat.format(bundle.getString(errorMsgId), msgParams);
        throw new InvalidParameterException (paramName, errorMsg);
    }

}
