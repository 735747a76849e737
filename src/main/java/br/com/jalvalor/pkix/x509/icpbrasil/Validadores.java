package br.com.jalvalor.pkix.x509.icpbrasil;

import StringDecoder.StringTable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe de utilidades utilizadas pela ICP-Brasil para validação de dígitos verificadores
 * (CPF, CGC, PIS, título de eleitor e CEI) e de regras de nomes.
 */

public final class Validadores {

	// pattern usado por matchICPBrasilNameRules
	private static final Pattern nameRulesPattern = Pattern.compile(StringTable.lookup(21069));
	
    /**
     * <p>Função que valida campos compostos por um corpo numérico, que deve ter seu dígito verificador
     * calculado e comparado ao último campo recebido como parâmetro. </p>
     *
     * @param valor Número completo a ser feita a validação.
     * @param totalDigitos Total de dígitos verificadores ao final do campo.
     * @param pesoMaximo Peso máximo a usar para calcular os dígitos.
     * @param removeTracos true para remover traços e caracteres de separador, false para considerar tudo.
     * @return true se o último campo válido e falso caso contrário.
     * @see #validaCpf
     * @see #validaCgc
     * @see #validaPIS
     */
    public static boolean validaGenerico(String valor, int totalDigitos, int pesoMaximo, boolean removeTracos) {
    	// Returns false when the input, after separators are removed if requested, is no longer
    	// than totalDigitos, for example "12" with two check digits; a null valor with
    	// removeTracos false throws NullPointerException.
    	boolean r = false;
    	String temp;
    	String digitos;
    	
    	if (removeTracos) {
    		temp = removeSeparators(valor);
    	} else {
    		temp = valor;
    	}
    	// 2.1 - O número de documento deverá conter tamanho maior que “total de dígitos verificadores” (senão trabalha com indice negativo)
    	if (temp.length() > totalDigitos) {
	    	valor = temp.substring(0,temp.length()- totalDigitos);
	    	// 2.2 - Gera os dígitos verificadores finais
	    	digitos = CalculaDigitoMod11(valor, totalDigitos, pesoMaximo);
	    	temp = temp.substring(temp.length()-totalDigitos);
	    	if (temp.equals(digitos)) {
	    		r = true;
	    	}
    	}
    	return r;
    }


    /**
     * Função que valida um número de CPF. Veja a documentação para validaGenerico para outras formas de cálculo.
     *
     * @param cpf CPF a ser validado. Outros formatos podem ser testados usando validaGenerico
     *
     * @return true se o último campo válido e falso caso contrário.
     * @see #validaGenerico
     */
    public static boolean validaCpf(String cpf) {

        String cpf_valido = removeSeparators(cpf);
        
        // After separators are removed, a null or blank CPF fails this check instead of throwing.
        if (!isLengthInRange(cpf_valido,3,11)) {
            return false;
        }
        
        // Inputs made of one repeated digit, such as "11111111111", are rejected before the check
        // digits are computed.
        if (isRepeatedChar(cpf_valido)) {
            return false;
        }
        
        
        // Two check digits, with weights running 2..11 from the right.
        return validaGenerico(cpf_valido,2,11,true);

    }
    
    // ---------------------
    // Funções de apoio para validadores
    
    private static boolean isLengthInRange (String str_aux , int min_length , int max_length) {
		if ( ( str_aux == null ) || str_aux.trim().isEmpty() || (str_aux.trim().length() < min_length) || (str_aux.trim().length() > max_length) ) { 
			return false; 
		}
		return true;
	}
    
    private static boolean isRepeatedChar (String str_aux) {
		if ( ( str_aux == null ) || str_aux.trim().isEmpty() ) { 
			return false; 
		}
		boolean retorno = true;
		char a_char = str_aux.trim().charAt(0);
		for ( int my_iterator = 1 ; my_iterator < str_aux.trim().length() ; my_iterator++ ) {
			if (a_char != str_aux.trim().charAt(my_iterator) ) {
				return false;
			}
		}
		
		return retorno;
	}

    /**
     * Função que valida um número de CGC. Veja a documentação para validaGenerico para outras formas de cálculo.
     *
     * @param cgc CGC a ser validado.
     * @return true se o último campo válido e falso caso contrário.
     * @see #validaGenerico
     */
    public static boolean validaCgc(String cgc) {
    	// aceita entre 7 e 14 caracteres após a remoção dos separadores
               
    	String cgc_valido = removeSeparators(cgc);
    	
    	// CGC accepts 7 to 14 characters and uses weights 2..9 that wrap back to 2.
    	if (!isLengthInRange(cgc_valido, 7 , 14)) {
            return false;
		}
		
        if (isRepeatedChar(cgc_valido)) {
            return false;
		}
    	
    	return validaGenerico(cgc_valido,2,9,true);
    }

    /**
     * Função que valida um número de PIS. Veja a documentação para validaGenerico para outras formas de cálculo.
     *
     * @param pis PIS a ser validado.
     * @return true se o último campo válido e falso caso contrário.
     * @see #validaGenerico
     */
    public static boolean validaPIS(String pis) {
        // PIS is checked without the length or repeated-digit filters that CPF and CGC apply.
        return validaGenerico(pis,1,9,true);
    }

    /**
     * Função que valida o número de Inscrição do Título de Eleitor. Este método começa conferindo
     * se o número de entrada possui no máximo 12 dígitos (caso tenha menos, o número será prefixado
     * para totalizar os 12 dígitos). Em seguida, o código do estado (posições 9 e 10) deve estar entre 1 e 28.
     * <p>O primeiro dígito verificador é calculado sobre os oito primeiros algarismos com pesos de 2 a 9;
     * o segundo é calculado sobre o código do estado seguido do primeiro dígito verificador.</p>
     * 
     * @param iscricao Inscrição do título a ser validada.
     *
     * @return true se o último campo válido e falso caso contrário.
     * @see #CalculaDigitoMod11
     */
    public static boolean validaInscricaoTituloEleitor(String iscricao) {
        iscricao = removeSeparators(iscricao);
        boolean r = false;
        int len = iscricao.length();

		// Inputs longer than 12 characters are rejected, and shorter ones are left-padded to 12.
		if (len <= 12) {
			// Pensando em possibilidade que não sejam enviados os zeros à esquerda, mesmo se o número tiver menos do que 12 dígitos (2222444455, por exemplo)
			if (len < 12) {
				StringBuffer completeBuffer = new StringBuffer();
				// Para totalizar 12
				for (int i=0; i<(12-len); i++) completeBuffer.append(StringTable.lookup(8466));
				completeBuffer.append(iscricao);
				iscricao = completeBuffer.toString();
			}
			// sub-string do código do estado
			String estado = iscricao.substring(8,10);
			// O valor não pode ser maior que 28 nem menor que 01
			int e = 0;
			try {
				e = Integer.parseInt(estado);
				// After Integer.parseInt, "01" through "28" pass this range check.
				if (e<1 || e>28) {
					// código do estado inválido
					return false;
				}
				//P1 - Cálculo do primeiro dígito - pesos de 2 a 9 nos 8 primeiros dígitos
				String temp = CalculaDigitoMod11(iscricao.substring(0,8), 1, 9);
				if (iscricao.substring(10,11).equals(temp)) {
					// P2 - Segundo dígito - calculado sobre o código do estado seguido do primeiro dígito
					temp = CalculaDigitoMod11(estado+temp, 1, 9);
					if (iscricao.substring(11,12).equals(temp)) {
						r = true;    
					}   
				}   			
			} catch (Exception e2) {
				;
			}
		}
		return r;
    }
    
    /**
     * Função que valida o número de Inscrição no Cadastro Específico do INSS (CEI). Este método começa conferindo
     * se o número de entrada possui até 12 dígitos (caso tenha menos, o número será prefixado
     * para totalizar os 12 dígitos). Em seguida é calculada a soma ponderada dos dígitos e conferido
     * se o último dígito é numérico.
     *
     * @param cei Inscrição a ser validada.
     *
     * @return true se o último campo válido e falso caso contrário.
     */
    public static boolean validaCEI(String cei) {
        cei = removeSeparators(cei);
        int len = cei.length();
        int digx;   //dígito X
        int sopex = 0; //somatório X
        boolean r = false;
       
        if (len <= 12) {
        	// Pensando em possibilidade que não sejam enviados os zeros à esquerda, mesmo se o número tiver menos do que 12 dígitos
        	if (len < 12) {
				StringBuffer ceiBuffer = new StringBuffer();
				// Para totalizar 12
				for (int i=0; i<(12-len); i++) ceiBuffer.append(StringTable.lookup(8466));
				ceiBuffer.append(cei);
				cei = ceiBuffer.toString();
        	}
        	
        	// Inicia o cálculo do dígito de controle
        	String ponderacao = StringTable.lookup(21135);
        	try {
        		// Every position covered by the weight string must be a digit, otherwise the
        		// method returns false.
        		for (int i=0; i<ponderacao.length(); i++) {
        			sopex += Integer.parseInt(cei.substring(i,i+1)) * Integer.parseInt(ponderacao.substring(i,i+1)); 
        		}        
        		// For example, a weighted sum of 47 gives 47 % 10 = 7 and a digit of 10 - 7 = 3; a
        		// remainder of 0 stays 0.
        		digx = sopex % 10;
        		if (digx != 0) {
        			digx = 10 - digx;
        		}
        		// confere se o dígito fornecido, no caso [11], é numérico
        		int digx2 = Integer.parseInt(cei.substring(11,12));
        		if (digx2 != digx) {
        			return false;
        		}
        	} catch (Exception e2) {
        		return false;
        	}
	
   		// Only a digit at position 11 that matches the computed digit reaches this point.
   		r = true;    
        }
        return r;
    }

    
    /**
     * Função que remove os traços de um número qualquer e outros caracteres de separação
     * para números de CPF, CGC e PIS.
     *
     * @param numero String a ser reduzida
     * @return Nova string ou null se numero for null
     */
    public static String removeSeparators(String numero) {
    	// Null in gives null out; the callers above then throw NullPointerException on .length().
    	String r = null;
    	if (numero != null) {
    		// 1.0 - Inicializa
    		String removivel = StringTable.lookup(21131);
    		r = "";
    		numero = numero.trim();
    		// 2.0 - Procura pela sequencia
    		for (int i=0; i<numero.length(); i++) {
    			String letra = numero.substring(i,i+1);
    			// 2.1 - Verifica se a letra deve ser removida
    			if (removivel.indexOf(letra)==-1) {
    				r += letra;
    			}
    		}
    	}
        return r;
    }

   
    /**
     * <p>Função que calcula o número do dígito verificador para o último campo. Trata-se de uma implementação genérica
     * e, portanto, permite calcular vários dígitos finais numéricos de uma série utilizando um peso
     * máximo especificado. Começa atribuindo o valor de 2 para o primeiro dígito à direita e vai incrementando de um até
     * o peso definido como o máximo. Após isto o peso volta a 2.</p>
     * <p>Cada dígito calculado é acrescentado ao valor antes do cálculo do dígito seguinte.</p>
     *
     * @param valor Número do qual será calculado o dígito verificador final.
     * @param totalDigitos Total de dígitos verificadores ao final do campo.
     * @param pesoMaximo Peso máximo a usar para calcular os dígitos (usar 11 para cpf e 9 para cgc)
     * @return os dígitos verificadores calculados.
     */
    public static String CalculaDigitoMod11(String valor, int totalDigitos, int pesoMaximo) {
    	String r = valor;
		// Each check digit is appended before the next one is computed, so the second CPF digit
		// also weighs the first.
		for (int n=1; n<=totalDigitos; n++) {
	    	int soma = 0;
	    	int p = 2; //peso
	    	//P1 - Soma cada digito fornecido pelo digito do peso correspondente
	    	for (int i=valor.length()-1; i>=0; i--) {
	    		soma += p*Integer.parseInt(""+valor.charAt(i));
	    		p++;
	    		if (p>pesoMaximo) p = 2;
	    	}
	    	// P2 - Calculo do Modulo 11; resto 10 vira 0
	    	valor = r + ((soma*10 % 11) % 10);
	    	r = valor;
		}
        // Returns only the newly computed digits, totalDigitos characters taken from the end.
        return r.substring(r.length()-totalDigitos);
    }
    
    /**
     * Método para testar se a string casa integralmente com o padrão das regras de nomes da ICP-Brasil.
     * 
     * @param characters Caracteres a testar
     * @return true se a string casa com o padrão, false caso contrário
     */
    public static boolean matchICPBrasilNameRules(String characters) {
		Matcher newMatcher = nameRulesPattern.matcher(characters);
		return newMatcher.matches();
	}
    
}// fim Validadores
