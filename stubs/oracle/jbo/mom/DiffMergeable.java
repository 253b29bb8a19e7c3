// Plain stand-in for the framework's contract of a definition that two versions of can be compared.
package oracle.jbo.mom;

public interface DiffMergeable {
    String getName();

    DifferDetails diffContents(DiffMergeable docDef, DiffMergeable orgDef, DifferDetails difDetails);

    DifferDetails diffChildren(DiffMergeable docDef, DiffMergeable orgDef, DifferDetails difDetails);
}
