/*
 * Parses each ASN.1 file named after the first argument into one shared ModuleList, using one
 * ModuleVisitor per file. A second pass has each successful visitor create its types and values.
 * The list is then dumped and source is generated using configuration read from the first
 * argument.
 */
package br.com.jalvalor.asn1.parser;

import I.I_2;

import br.com.jalvalor.asn1.parser.asn1model.ASN1ModelConfiguration;
import br.com.jalvalor.asn1.parser.asn1model.ModuleList;
import br.com.jalvalor.asn1.parser.javamodel.SourceCreationConfigurationProperties;
import br.com.jalvalor.asn1.parser.syntaxtree.Input;
import br.com.jalvalor.asn1.parser.visitor.ModuleVisitor;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The static class for calling the program from command line.
 */
public class Main {

    /**
     * Main.
     *
     * @param argv argv[0] - template<br> argv[1..]- files
     *             Example: java br.com.jalvalor.asn1.parser.Main template.txt lpa.asn ap4.asn
     */
    public static void main(String argv[]) throws Exception {
        ModuleList moduleList = new ModuleList();
        AsnParser p = null;
        System.out.println(I_2.I(211619));
        // One slot per input file: with template.txt lpa.asn ap4.asn the array has length 2, and
        // slot 0 reads argv[1]. At least one argument is required, otherwise the size is -1 and
        // creation throws.
        ModuleVisitor[] visitors = new ModuleVisitor[argv.length - 1];
        for (int i = 0; i < argv.length - 1; i++) {
            try {
                BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(argv[i + 1]));
                System.out.println(i + I_2.I(211627) + argv[i + 1]);
                // The parser is built once; later files reset it through the static ReInit, since
                // Input is also called statically.
                if (p == null) {
                    p = new AsnParser(inputStream);
                } else {
                    AsnParser.ReInit(inputStream);
                }
                Input input = AsnParser.Input();
                System.out.println(I_2.I(211643));
                ModuleVisitor moduleVisitor1 = new ModuleVisitor(moduleList);
                input.accept(moduleVisitor1);
                // A slot stays null when parsing failed, and the second loop reports that index.
                visitors[i] = moduleVisitor1;
            } catch (ParseException e) {
                System.err.println(I_2.I(211675) + argv[i + 1] + I_2.I(211682));
                e.printStackTrace();
            } catch (IOException e) {
                System.err.println(I_2.I(211696));
                e.printStackTrace();
            }
        }

        // Runs only after every file was visited, so all parsed modules are already in the shared
        // list.
        for (int i = 0; i < visitors.length; i++) {
            if (visitors[i] != null) {
                visitors[i].createTypes();
                visitors[i].createValues();
            } else {
                System.err.println(I_2.I(211716) + i);
            }
        }
        moduleList.dump();
        // The template path feeds both the model configuration and the source creation properties.
        ASN1ModelConfiguration.load(argv[0]);
        SourceCreationConfigurationProperties props = new SourceCreationConfigurationProperties(argv[0]);
        System.out.println(I_2.I(211737));
        moduleList.createProject(props).createSource(props);
    }
}
