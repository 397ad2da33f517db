; Counts 0, 1, 2, ... on the I/O port at address 65535
clac            ; address 0: AC <- 0, Z <- 1
stac 65535      ; address 1: IO <- AC
inac            ; address 4: AC <- AC + 1
jump 1          ; address 5: back to the store
